package com.yf.nn.db;

/**
 * A song the user chose in a KTV room, kept in the local table user_choose_music_list.
 */
public class MusicChooseDb {
    private String id;
    private String rommId;
    private String name;
    private String singerName;
    private String image;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getRommId() { return rommId; }
    public void setRommId(String rommId) { this.rommId = rommId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSingerName() { return singerName; }
    public void setSingerName(String singerName) { this.singerName = singerName; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
}
