/*
 * Maps a content type such as video/mp4 to a MediaFormat of video, image or audio, and returns
 * null for other media types or when the value has no slash.
 */
package com.dalralia.utils.sniffer.util;

import com.dalralia.utils.sniffer.entity.MediaFormat;

public class MediaFormatUtil {

    public static MediaFormat detectMediaFormat(String url,String contentType) {
        // The first and last characters are cut off before splitting. For example, a quoted
        // "Video/MP4" becomes ["video","mp4"]. contentType must be non-null and at least two
        // characters long, or the substring call throws.
        String[] contentTypeArray = contentType.toLowerCase().substring(1,contentType.length()-1).split("/");

        if (contentTypeArray.length > 1) {
            String mediaType = contentTypeArray[0];
            // With more than one slash, as in a/b/c, only the second segment b is kept.
            String formatName = contentTypeArray[1];

            MediaFormat.MediaType type = null;
            if(mediaType.equals("video")){
                type = MediaFormat.MediaType.Video;
            }
            else if(mediaType.equals("image")){
                type = MediaFormat.MediaType.Image;
            }
            else if(mediaType.equals("audio")){
                type = MediaFormat.MediaType.Audio;
            }

            if (type!=null){

                return new MediaFormat(type,formatName);
            }
        }
        return  null;
    }

}
