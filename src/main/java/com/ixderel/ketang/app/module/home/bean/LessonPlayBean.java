/*
 * Response describing how to present one lesson. Which fields are filled depends on type: content
 * for HTML, length with previewBaseUrl for paged documents, src for audio, and playAuth for video.
 */
package com.ixderel.ketang.app.module.home.bean;

/**
 * A lesson's media for playing ("learning/{lessonId}/media/play").
 */
public class LessonPlayBean {
    /**
     * HTML, PDF, DOC, or the media type of a played lesson.
     */
    public String type;
    /**
     * HTML content of an HTML lesson.
     */
    public String content;
    /**
     * Page count of a PPT/PDF/DOC; the pages are previewBaseUrl + "/1.jpg" ... "/N.jpg".
     */
    public Integer length;
    public String previewBaseUrl;
    public String thumbnailUrl;
    /**
     * Audio URL.
     */
    public String src;
    /**
     * Null unless the lesson is a video; vid and playAuth are used together.
     */
    public PlayAuthBean playAuth;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public Integer getLength() {
        return length;
    }

    public String getPreviewBaseUrl() {
        return previewBaseUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getSrc() {
        return src;
    }

    public PlayAuthBean getPlayAuth() {
        return playAuth;
    }

    /**
     * Aliyun VOD credentials of a video.
     */
    public static class PlayAuthBean {
        public String vid;
        public String playAuth;

        public String getVid() {
            return vid;
        }

        public String getPlayAuth() {
            return playAuth;
        }
    }
}
