/*
 * Holds four text values exactly as they are set, with no check that the link or picture text is a
 * valid URL, and each is null until its setter runs. Nothing here builds or opens the share
 * itself.
 */
package com.torravel.shanduo.data.response;

/**
 * 邀请分享的链接、标题、图片和文字
 */
public class ShareResponse {

    private String Shareurl;
    private String Sharetitle;
    private String Sharepic;
    private String Sharecontent;

    public String getShareurl() {
        return Shareurl;
    }

    public void setShareurl(String Shareurl) {
        this.Shareurl = Shareurl;
    }

    public String getSharetitle() {
        return Sharetitle;
    }

    public void setSharetitle(String Sharetitle) {
        this.Sharetitle = Sharetitle;
    }

    public String getSharepic() {
        return Sharepic;
    }

    public void setSharepic(String Sharepic) {
        this.Sharepic = Sharepic;
    }

    public String getSharecontent() {
        return Sharecontent;
    }

    public void setSharecontent(String Sharecontent) {
        this.Sharecontent = Sharecontent;
    }
}
