/*
 * Gson model of the Troubleshootrefreshmessage answer: a Status and a list of ChannelInfo entries,
 * each holding a message and a channel number as strings.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of Troubleshootrefreshmessage: the message and channel number shown before a refresh.
 */
public class TroubleshootResponse {

    @SerializedName("Status")
    @Expose
    public String status;

    /**
     * Starts as an empty list, so an answer without a ChannelInfos key gives an empty list instead
     * of null.
     */
    @SerializedName("ChannelInfos")
    @Expose
    public List<ChannelInfo> channelInfos = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public List<ChannelInfo> getChannelInfos() {
        return channelInfos;
    }

    /**
     * Each entry pairs a Message with its ChannelNumber; both stay text and are only read through
     * the getters.
     */
    public static class ChannelInfo {

        @SerializedName("Message")
        @Expose
        public String message;

        @SerializedName("ChannelNumber")
        @Expose
        public String channelNumber;

        public String getMessage() {
            return message;
        }

        public String getChannelNumber() {
            return channelNumber;
        }
    }
}
