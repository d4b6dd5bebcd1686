// Android build steps Maven has no plugin for, run at `initialize`:
// 1. each AAR dependency is unpacked; its classes.jar stands in for it on Maven's classpaths;
// 2. kotlin-android-extensions (built for the shaded compiler) is remapped for the plain one;
// 3. Robolectric is told where the resources and the manifest are;
// 4. aapt compiles src/main/res with the AARs' res into target/resources.ap_, pinning the ids
//    that the hand-written R.java files name, and writes the libraries' R classes.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

def base = project.basedir
def target = new File(project.build.directory)
def frameworkRes = project.properties['framework.res']
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def appRes = new File(base, 'src/main/res')
def appPackage = 'com.ixmelia.video.qwq'
def apk = new File(target, 'resources.ap_')

def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { ZipEntry e ->
            def out = new File(dir, e.name)
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.withOutputStream { o -> z.getInputStream(e).withCloseable { o << it } }
        }
    }
}
def run = { List cmd ->
    def p = new ProcessBuilder(cmd.collect { it.toString() }).redirectErrorStream(true).start()
    def text = p.inputStream.text
    if (p.waitFor() != 0) throw new IllegalStateException("${cmd[0..1]} failed:\n$text")
    text
}
def idsXml = { Set ids -> "<resources>${ids.collect { "<item type=\"id\" name=\"$it\"/>" }.join('')}</resources>" }
def idsIn = { File dir ->
    def ids = new TreeSet()
    dir.eachFileRecurse { f -> if (f.name.endsWith('.xml')) (f.text =~ /@\+?id\/(\w+)/).each { ids << it[1] } }
    ids
}

// 1. AARs
def resDirs = []
def packages = []
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
project.artifacts.findAll { it.type == 'aar' }.sort { it.artifactId }.each { a ->
    def dir = new File(target, "aars/${a.groupId}_${a.artifactId}")
    if (!dir.exists()) unzip(a.file, dir)
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = jarHandler
    def res = new File(dir, 'res')
    def rTxt = new File(dir, 'R.txt')
    if (res.directory && res.list().length > 0) {
        def fixed = new File(target, "aar-res/${a.groupId}_${a.artifactId}")
        if (!fixed.exists()) {
            res.eachFileRecurse { f ->
                if (f.directory) return
                def out = new File(fixed, res.toPath().relativize(f.toPath()).toString())
                out.parentFile.mkdirs()
                if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
                    // aapt v1 and the API 29 framework know neither form
                    out.text = f.getText('UTF-8')
                            .replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                            .replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
                            .replaceAll(/<attr format="[^"]*" (name="android:[^"]+")/, '<attr $1')
                } else {
                    out.bytes = f.bytes
                }
            }
            // aapt v1 wants an id declared before a layout refers to it with @id/
            new File(fixed, 'values/aar_ids.xml').with { parentFile.mkdirs(); text = idsXml(idsIn(fixed)) }
        }
        resDirs << fixed
    }
    if (rTxt.file && rTxt.length() > 0) {
        def m = new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/
        if (m.find() && m.group(1) != appPackage) packages << m.group(1)
    }
}

// 2. kotlin-android-extensions for the unshaded compiler
def kae = new File(target, 'kotlin-android-extensions.jar')
if (!kae.exists()) {
    def src = new File(session.localRepository.basedir,
            "org/jetbrains/kotlin/kotlin-android-extensions/${project.properties['kotlin.version']}/kotlin-android-extensions-${project.properties['kotlin.version']}.jar")
    def shaded = 'org/jetbrains/kotlin/com/intellij/'
    def remapper = new Remapper() {
        String map(String name) { name.startsWith(shaded) ? name.substring('org/jetbrains/kotlin/'.length()) : name }
    }
    target.mkdirs()
    new ZipFile(src).withCloseable { z ->
        new ZipOutputStream(kae.newOutputStream()).withCloseable { zos ->
            z.entries().each { ZipEntry e ->
                if (e.directory) return
                byte[] bytes = z.getInputStream(e).bytes
                if (e.name.endsWith('.class')) {
                    def w = new ClassWriter(0)
                    new ClassReader(bytes).accept(new ClassRemapper(w, remapper), 0)
                    bytes = w.toByteArray()
                }
                zos.putNextEntry(new ZipEntry(e.name))
                zos.write(bytes)
                zos.closeEntry()
            }
        }
    }
}

// 3. Robolectric's resource config
def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_resource_apk=${apk.absolutePath}\n" +
        "android_merged_manifest=${manifest.absolutePath}\n" +
        "android_custom_package=$appPackage\n"

// 4. aapt, twice: the first run lists what exists, the second pins the ids of R.java. Skipped
// while resources.ap_ is newer than everything it is made from.
def inputs = [manifest, new File(base, 'build/android.groovy'), new File(base, 'pom.xml'),
              new File(base, 'src/main/java/com/callavo/video/sdk/R.java'),
              new File(base, 'src/main/java/com/ixmelia/video/qwq/R.java')]
appRes.eachFileRecurse { inputs << it }
if (apk.exists() && inputs.every { it.lastModified() < apk.lastModified() }) return

def aapt = { File publicRes, File gen, File out ->
    def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
               '-M', manifest, '-S', appRes, '-S', publicRes]
    resDirs.each { cmd += ['-S', it] }
    cmd += ['-I', frameworkRes, '--extra-packages', packages.join(':'), '-J', gen, '-F', out]
    gen.deleteDir(); gen.mkdirs()
    run(cmd)
}
// The app's layouts may name an id before the view that declares it
def publicRes = new File(target, 'public-res')
new File(publicRes, 'values').mkdirs()
new File(publicRes, 'values/ids.xml').text = idsXml(idsIn(appRes))
new File(publicRes, 'values/public.xml').delete()
def probeApk = new File(target, 'aapt-probe/resources.ap_')
aapt(publicRes, new File(target, 'aapt-probe/gen'), probeApk)
def existing = [:]   // "type/Field_name" -> resource name
run(['aapt', 'dump', 'resources', probeApk]).eachLine { line ->
    def m = line =~ /spec resource 0x[0-9a-f]+ [^:]+:([a-z]+)\/(\S+?):/
    if (m.find()) existing["${m.group(1)}/${m.group(2).replaceAll(/[.:-]/, '_')}"] = m.group(2)
}
def pinned = [:]     // "type/Field_name" -> id
['com/callavo/video/sdk/R.java', 'com/ixmelia/video/qwq/R.java'].each { path ->
    String type = null
    new File(base, "src/main/java/$path").eachLine { line ->
        def c = line =~ /class (\w+)\s*\{/
        if (c.find()) type = c.group(1)
        def f = line =~ /int (\w+)\s*=\s*(\d+);/
        if (f.find()) {
            def key = "$type/${f.group(1)}"
            def id = f.group(2) as long
            if (pinned.containsKey(key) && pinned[key] != id) throw new IllegalStateException("$key has two ids")
            pinned[key] = id
        }
    }
}
new File(publicRes, 'values/public.xml').withWriter('UTF-8') { w ->
    w << '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
    pinned.findAll { existing.containsKey(it.key) }.each { key, id ->
        def type = key.split('/')[0]
        def name = existing[key]
        if (type == 'id') w << "    <item type=\"id\" name=\"$name\"/>\n"
        w << "    <public type=\"$type\" name=\"$name\" id=\"0x${Long.toHexString(id)}\"/>\n"
    }
    w << '</resources>\n'
}
def gen = new File(target, 'generated-sources/r')
aapt(publicRes, gen, apk)
def appR = new File(gen, appPackage.replace('.', '/') + '/R.java')
String type = null
def wrong = []
appR.eachLine { line ->
    def c = line =~ /class (\w+)\s*\{/
    if (c.find()) type = c.group(1)
    def f = line =~ /int (\w+)\s*=\s*0x([0-9a-f]+);/
    if (f.find()) {
        def key = "$type/${f.group(1)}"
        if (pinned.containsKey(key) && pinned[key] != Long.parseLong(f.group(2), 16)) wrong << key
    }
}
if (wrong) throw new IllegalStateException("aapt moved pinned ids: $wrong")
appR.delete()
