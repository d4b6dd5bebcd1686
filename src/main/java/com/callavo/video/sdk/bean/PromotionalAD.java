/*
 * Data holder for one promotional entry whose constructor sets all six string fields to empty, so
 * none starts null.
 */
package com.callavo.video.sdk.bean;

public class PromotionalAD {
    public int vc = 0;
    public String image;
    public String video;
    public String icon;
    public String title;
    public String des;
    public String download;

    public PromotionalAD() {
        image = "";
        video = "";
        icon = "";
        title = "";
        des = "";
        download = "";
    }
}
