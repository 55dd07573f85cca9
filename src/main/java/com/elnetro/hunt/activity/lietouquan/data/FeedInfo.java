/*
 * Holds one feed entry as a serializable bean: author id, feed type, text, like, share and comment
 * counters, creation time, author details, pictures, comments and position details. FeedDetailTask
 * builds it with a plain Gson instance from the "data" member of the detail reply, and Gson
 * matches JSON keys to these field names, so the snake_case names must stay exactly as the server
 * sends them. Nothing here checks or derives values. The setters store the lists and nested
 * objects they receive, and the getters return those same objects, so callers share them.
 */
package com.elnetro.hunt.activity.lietouquan.data;

import java.io.Serializable;
import java.util.List;

/**
 * feed的数据实体
 */
public class FeedInfo implements Serializable
{

    /**
     * Fixed serialization id; changing it makes instances serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String feed_id;//FEED id

    private String post_user_id;//发表FEED人的user_id

    private int feed_type;//FEED类型

    private String content;//FEED内容

    private int already_thumbup; // 当前用户是否已赞过

    private int share_count;//分享次数

    private int comment_count;//评论次数

    private int thumbup_count;//赞的次数

    /**
     * Kept as the raw string received; no date parsing happens in this class.
     */
    private String created_at;//创建时间

    /**
     * Nested objects and lists stay null when Gson finds no matching key, so callers must check
     * them before use.
     */
    private PostUserInfo post_user_info;

    private List<PicInfo> pics;

    /**
     * Holds only the comments included in the reply; comment_count is a separate server value and
     * is not derived from this list's size.
     */
    private List<CommentInfo> comment_list;//评论

    private PositionInfo position_info;

    public String getFeed_id()
    {
        return feed_id;
    }

    public void setFeed_id(String feed_id)
    {
        this.feed_id = feed_id;
    }

    public String getPost_user_id()
    {
        return post_user_id;
    }

    public void setPost_user_id(String post_user_id)
    {
        this.post_user_id = post_user_id;
    }

    public int getFeed_type()
    {
        return feed_type;
    }

    public void setFeed_type(int feed_type)
    {
        this.feed_type = feed_type;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public int getAlready_thumbup()
    {
        return already_thumbup;
    }

    public void setAlready_thumbup(int already_thumbup)
    {
        this.already_thumbup = already_thumbup;
    }

    public int getShare_count()
    {
        return share_count;
    }

    public void setShare_count(int share_count)
    {
        this.share_count = share_count;
    }

    public int getComment_count()
    {
        return comment_count;
    }

    public void setComment_count(int comment_count)
    {
        this.comment_count = comment_count;
    }

    public int getThumbup_count()
    {
        return thumbup_count;
    }

    public void setThumbup_count(int thumbup_count)
    {
        this.thumbup_count = thumbup_count;
    }

    public String getCreated_at()
    {
        return created_at;
    }

    public void setCreated_at(String created_at)
    {
        this.created_at = created_at;
    }

    public PostUserInfo getPost_user_info()
    {
        return post_user_info;
    }

    public void setPost_user_info(PostUserInfo post_user_info)
    {
        this.post_user_info = post_user_info;
    }

    public List<PicInfo> getPics()
    {
        return pics;
    }

    public void setPics(List<PicInfo> pics)
    {
        this.pics = pics;
    }

    public List<CommentInfo> getComment_list()
    {
        return comment_list;
    }

    public void setComment_list(List<CommentInfo> comment_list)
    {
        this.comment_list = comment_list;
    }

    public PositionInfo getPosition_info()
    {
        return position_info;
    }

    public void setPosition_info(PositionInfo position_info)
    {
        this.position_info = position_info;
    }

}
