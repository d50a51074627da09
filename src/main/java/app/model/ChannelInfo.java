/*
 * Carries one channel's details as public, mutable fields with no checks, and Serializable lets
 * the object travel inside an Intent. The three counts are long, so totals above the int range
 * still fit.
 */
package app.model;

import java.io.Serializable;

/**
 * One channel's details, passed to ChannelActivity as the "extra_channel_info" extra.
 */
public class ChannelInfo implements Serializable {

    public String publishedAt, title, channelId, description, thumbnailUrl, bannerUrl;
    public long viewCount, videoCount, subscriberCount;

    /**
     * Six String parameters come first, so swapped arguments still compile.
     */
    public ChannelInfo(String publishedAt, String title, String channelId, String description, String thumbnailUrl,
                       String bannerUrl, long viewCount, long videoCount, long subscriberCount) {
        this.publishedAt = publishedAt;
        this.title = title;
        this.channelId = channelId;
        this.description = description;
        this.thumbnailUrl = thumbnailUrl;
        this.bannerUrl = bannerUrl;
        this.viewCount = viewCount;
        this.videoCount = videoCount;
        this.subscriberCount = subscriberCount;
    }
}
