/*
 * Notification record with a serial number ("sno"), title, message, url, a separate notification
 * text, image and thumbnail strings, a date kept as text, an int notify id and a file name. Every
 * field has both a setter and a getter, so the object can be built in code as well as parsed from
 * JSON. The date is stored exactly as received; nothing here parses it or checks its format.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class NotificationItem {

    @SerializedName("sno")
    private int serialNo;
    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;
    @SerializedName("url")
    private String url;
    @SerializedName("notification")
    private String notification;
    @SerializedName("image")
    private String image;
    /**
     * Gson reads and writes the thumbnail under the key exactly as written in this annotation,
     * whatever the field is called.
     */
    @SerializedName("thubnail")
    private String thumbnail;
    @SerializedName("date")
    private String date;
    /**
     * An int, so an absent "notifyid" key leaves 0.
     */
    @SerializedName("notifyid")
    private int notifyId;
    @SerializedName("filename")
    private String fileName;

    public String getTitle() {
        return title;
    }

    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getSerialNo() {
        return serialNo;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public String getNotification() {
        return notification;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getFileName() {
        return fileName;
    }
}
