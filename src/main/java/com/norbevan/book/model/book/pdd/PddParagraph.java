/*
 * Extends Paragraph with an image list, images linked after the content and inside the
 * description, video ids and a single freeImg. All of these are read from JSON and written back
 * under the same keys. The JSON constructor lets the parent fill the text fields first, then reads
 * the title key or, when it is missing, extracts the title from a highlighted marker inside the
 * content. Each list starts empty before its key is read, and toJson writes a key only for a
 * non-empty value, so an empty list reads back as empty.
 */
package com.norbevan.book.model.book.pdd;

import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.book.Paragraph;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PddParagraph extends Paragraph {
    private List<String> imgList;
    private List<String> linkedImgAfterContentList;
    private List<String> linkedImgInDescriptionList;
    private List<String> videos;
    private String freeImg;

    /**
     * Sets only imgList; the other lists and freeImg stay null, so their getters return null
     * rather than empty lists.
     */
    public PddParagraph(int id, String title, int parentId, String content, String description, List<String> imgList, BookSectionTypeEnum sectionType, int chapterId) {
        super(id, title, parentId, content, description, sectionType, chapterId);
        this.imgList = imgList;
    }

    public PddParagraph(JSONObject jsonObject, BookSectionTypeEnum sectionType, int chapterId) {
        super(jsonObject, sectionType, chapterId);
        // A JSON error stops parsing at that point, so later fields stay null; e.g. an imgList
        // that is not an array leaves linkedImgInDescriptionList and videos null.
        try {
            if (jsonObject.has("title")) {
                this.title = jsonObject.getString("title");
            } else {
                // The parent constructor has already read the content, so it can be searched for
                // the title here.
                parseTitle();
            }

            this.linkedImgAfterContentList = new ArrayList<>();
            if (jsonObject.has("linkedImgAfterContentList")) {
                JSONArray array = jsonObject.getJSONArray("linkedImgAfterContentList");
                for (int i = 0; i < array.length(); i++) {
                    this.linkedImgAfterContentList.add(array.getString(i));
                }
            }

            // A missing key leaves freeImg null rather than empty, which toJson then omits.
            this.freeImg = null;
            if (jsonObject.has("freeImg")) {
                this.freeImg = jsonObject.getString("freeImg");
            }

            this.imgList = new ArrayList<>();
            if (jsonObject.has("imgList")) {
                JSONArray array = jsonObject.getJSONArray("imgList");
                for (int i = 0; i < array.length(); i++) {
                    this.imgList.add(array.getString(i));
                }
            }

            this.linkedImgInDescriptionList = new ArrayList<>();
            if (jsonObject.has("linkedImgInDescriptionList")) {
                JSONArray array = jsonObject.getJSONArray("linkedImgInDescriptionList");
                this.linkedImgInDescriptionList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    this.linkedImgInDescriptionList.add(array.getString(i));
                }
            }

            this.videos = new ArrayList<>();
            if (jsonObject.has("videos")) {
                JSONArray array = jsonObject.getJSONArray("videos");
                for (int i = 0; i < array.length(); i++) {
                    this.videos.add(array.getString(i));
                }
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * Takes the text between the marker and the next "<" as the title, e.g. content "<b><font
     * color=#FF4081>Stop</font>" gives "Stop". The title stays null when the marker is absent,
     * when no "<" follows it, or when nothing lies in between.
     */
    private void parseTitle() {
        title = null;

        // 23 is the length of titleMarker, so reading starts right after the marker; the two must
        // change together.
        int beforeTitle = 23;

        String titleMarker = "<b><font color=#FF4081>";
        // A paragraph read without content has no marker to take the title from.
        int startIndex = getContent() == null ? -1 : getContent().indexOf(titleMarker);

        if (startIndex == -1) {
            return;
        }

        int endIndex = getContent().indexOf("<", startIndex + beforeTitle);

        if (endIndex != -1) {
            // Equal indices mean an empty title, which stays null rather than becoming an empty
            // string.
            if (endIndex > startIndex + beforeTitle) {
                this.title = getContent().substring(startIndex + beforeTitle, endIndex);
            }
        }
    }

    @Override
    public JSONObject toJson() {
        // Starts from the parent's JSON, so the id, parentId, text fields and the media keys below
        // all go into one object.
        JSONObject object = super.toJson();

        try {
            // A null or empty freeImg is left out, and the constructor reads the missing key back
            // as null.
            if (this.freeImg != null && this.freeImg.length() > 0) {
                object.put("freeImg", this.freeImg);
            }

            // Each list is copied in order into a new array; a null or empty list omits its key,
            // which reads back as an empty list.
            if (videos != null && videos.size() > 0) {
                JSONArray array = new JSONArray();
                for (String videoId : this.videos) {
                    array.put(videoId);
                }
                object.put("videos", array);
            }

            if (imgList != null && imgList.size() > 0) {
                JSONArray array = new JSONArray();
                for (String img : this.imgList) {
                    array.put(img);
                }
                object.put("imgList", array);
            }

            if (linkedImgAfterContentList != null && linkedImgAfterContentList.size() > 0) {
                JSONArray array = new JSONArray();
                for (String img : this.linkedImgAfterContentList) {
                    array.put(img);
                }
                object.put("linkedImgAfterContentList", array);
            }

            if (linkedImgInDescriptionList != null && linkedImgInDescriptionList.size() > 0) {
                JSONArray array = new JSONArray();
                for (String img : this.linkedImgInDescriptionList) {
                    array.put(img);
                }
                object.put("linkedImgInDescriptionList", array);
            }
        } catch (Exception ignored) {
        }

        return object;
    }

    /**
     * Returns the held list itself, so a caller's changes to it also show up in toJson.
     */
    public List<String> getLinkedImgInDescriptionList() {
        return linkedImgInDescriptionList;
    }

    public List<String> getLinkedImgAfterContentList() {
        return linkedImgAfterContentList;
    }

    public String getFreeImg() {
        return freeImg;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public List<String> getVideos() {
        return videos;
    }

    /**
     * Stores the given list as is; toJson skips it when it is null or empty.
     */
    public void setVideos(List<String> videos) {
        this.videos = videos;
    }
}
