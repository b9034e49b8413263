package com.pelnenix.bearing.client.eventguide.model;

import android.content.Intent;

import com.pelnenix.bearing.client.eventguide.eventcompass.SocialWallModel;
import com.pelnenix.bearing.client.model.FeedItem;

/**
 * The post a comment screen or a post row works on: the feed item, and for the comment screen the
 * extras its row put in the intent.
 */
public class CommentValuesModel {
    private final FeedItem feedItem;
    private String feedItemOid;
    private String tableName;
    private String commentPostUrl;
    private SocialWallModel.Type modelType;

    public CommentValuesModel(FeedItem feedItem) {
        this.feedItem = feedItem;
    }

    public CommentValuesModel(Intent intent) {
        feedItem = (FeedItem) intent.getSerializableExtra("feed_item");
        feedItemOid = intent.getStringExtra("feed_item_oid");
        tableName = intent.getStringExtra("table_name");
        commentPostUrl = intent.getStringExtra("comment_create_url");
        String type = intent.getStringExtra("model_type");
        modelType = type == null ? null : SocialWallModel.Type.valueOf(type);
    }

    public FeedItem getFeedItem() {
        return feedItem;
    }

    public String getFeedItemOid() {
        return feedItemOid;
    }

    public String getTableName() {
        return tableName;
    }

    public String getCommentPostUrl() {
        return commentPostUrl;
    }

    /** Null when built from a bare feed item. */
    public SocialWallModel.Type getModelType() {
        return modelType;
    }
}
