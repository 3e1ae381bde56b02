package com.mitenex.addfacetovideo;

import com.mitenex.addfacetovideo.util.MediaUtils;

public class ProbeParser {
    // Static method to parse the video info and return a ratio (a scale factor)
    public static float parseRatio(String type, String fileName){
        String info = MediaUtils.readTextFile(fileName + StringDecoder.decode(new byte[]{}, new byte[]{}));

        float ratio_a = 1;

        try{
            // Check if the stream type is subtitle
            if( type.equals(AppConstants.subtitle) ){

                if( info != null ){
                    String[] lines = info.split("\n");
                    String layout = lines[lines.length-1];

                    String parts[] = layout.split(" ")[0].split(StringDecoder.decode(new byte[]{}, new byte[]{}));

                    float width = Float.parseFloat(parts[0]);
                    float height = Float.parseFloat(parts[1]);

                    ratio_a =  width / height;
                }
            }

            // If the stream type is not a title, return the simple scale factor
            if( !type.equals(AppConstants.title) ){
                return ratio_a;
            }

            String layout = parseFirstTokenD(fileName + StringDecoder.decode(new byte[]{}, new byte[]{}));

            // Width and height from the token of the matching line
            String parts[] = layout.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
            float width = Float.parseFloat(parts[0]);
            float height = Float.parseFloat(parts[1]);

            return width/height;
        } catch(Exception e){
            return 1;
        }
    }

    public static String parseFirstToken(String fileName){
        String info = null;
        try{
            info = MediaUtils.readTextFile(fileName);

            // Split the entire file into lines
            String lines[] = info.split("\n");

            // Find the first line containing the marker
            for(int i = 0; i< lines.length; i++){
                if(lines[i].contains(StringDecoder.decode(new byte[]{}, new byte[]{}))){
                    // Split by space and return the necessary part
                    return lines[i].split(" ")[1];
                }
            }
        } catch (Exception e ){

        }
        return null;
    }

    // Static method to parse a token from a file content
    public static String parseFirstTokenAlt(String fileName){
        String info = null;
        try{
            info = MediaUtils.readTextFile(fileName);
            // Split the entire file into lines
            String lines[] = info.split("\n");

            // Find the first line containing the marker
            for(int i = 0; i< lines.length; i++){
                if(lines[i].contains(StringDecoder.decode(new byte[]{}, new byte[]{}))){
                    // Split by space and return the necessary part
                    return lines[i].split(" ")[1];
                }
            }
        } catch (Exception e ){

        }
        return null;
    }

    // Static method to parse a token from a file content (another variation)
    public static String parseFirstTokenB(String fileName){
        String info = null;
        try{
            info = MediaUtils.readTextFile(fileName);
            // Split the entire file into lines
            String lines[] = info.split("\n");

            // Find the first line containing the marker
            for(int i = 0; i< lines.length; i++){
                if(lines[i].contains(StringDecoder.decode(new byte[]{}, new byte[]{}))){
                    // Split by space and return the necessary part
                    return lines[i].split(" ")[1];
                }
            }
        } catch (Exception e ){

        }
        return null;
    }

    public static String parseThirdToken(String fileName){
        String info = null;
        try{
            info = MediaUtils.readTextFile(fileName);
            // Split the entire file into lines
            String lines[] = info.split("\n");

            // Find the first line containing the marker
            for(int i = 0; i< lines.length; i++){
                if(lines[i].contains(StringDecoder.decode(new byte[]{}, new byte[]{}))){
                    // Split by space and return the necessary part
                    return lines[i].split(" ")[2];
                }
            }
        } catch (Exception e ){

        }
        return null;
    }

    // Static method to parse a token from a file content (another variation)
    public static String parseFirstTokenC(String fileName){
        String info = null;
        try{
            info = MediaUtils.readTextFile(fileName);
            // Split the entire file into lines
            String lines[] = info.split("\n");

            // Find the first line containing the marker
            for(int i = 0; i< lines.length; i++){
                if(lines[i].contains(StringDecoder.decode(new byte[]{}, new byte[]{}))){
                    // Split by space and return the necessary part
                    return lines[i].split(" ")[1];
                }
            }
        } catch (Exception e ){

        }
        return null;
    }

    // Static method to parse a token from a file content (another variation)
    public static String parseFirstTokenD(String fileName){
        String info = null;
        try{
            info = MediaUtils.readTextFile(fileName);
            // Split the entire file into lines
            String lines[] = info.split("\n");

            // Find the first line containing the marker
            for(int i = 0; i< lines.length; i++){
                if(lines[i].contains(StringDecoder.decode(new byte[]{}, new byte[]{}))){
                    // Split by space and return the necessary part
                    return lines[i].split(" ")[1];
                }
            }
        } catch (Exception e ){

        }
        return null;
    }

    public static String parseLeftPart(String fileName){
        String info = null;
        try{
            info = MediaUtils.readTextFile(fileName);
            String lines[] = info.split("\n");
            for(int i = 0; i< lines.length; i++){
                if(lines[i].contains(StringDecoder.decode(new byte[]{}, new byte[]{}))){
                    int right_part_spot = 1;
                    String left_part = lines[i].split(" ")[right_part_spot].split(StringDecoder.decode(new byte[]{}, new byte[]{}))[0];
                    return left_part;
                }
            }
        } catch (Exception e ){

        }
        return null;
    }

    public static String parseRightPart(String fileName){
        String info = null;
        try{
            info = MediaUtils.readTextFile(fileName);
            String lines[] = info.split("\n");
            for(int i = 0; i< lines.length; i++){
                if(lines[i].contains(StringDecoder.decode(new byte[]{}, new byte[]{}))){
                    int right_part_spot = 1;
                    String right_part = lines[i].split(" ")[right_part_spot].split(StringDecoder.decode(new byte[]{}, new byte[]{}))[1];
                    return right_part;
                }
            }
        } catch (Exception e ){

        }
        return null;
    }

    // Static method to parse a token from a file content (another variation)
    public static String parseFirstTokenE(String fileName){
        String info = null;
        try{
            info = MediaUtils.readTextFile(fileName);
            // Split the entire file into lines
            String lines[] = info.split("\n");

            // Find the first line containing the marker
            for(int i = 0; i< lines.length; i++){
                if(lines[i].contains(StringDecoder.decode(new byte[]{}, new byte[]{}))){
                    // Split by space and return the necessary part
                    return lines[i].split(" ")[1];
                }
            }
        } catch (Exception e ){

        }

        return null;
    }

    // Static method to parse a token from a file content, falling back to a default
    public static String parseFirstTokenOrDefault(String fileName){
        String info = null;
        try{
            info = MediaUtils.readTextFile(fileName);
            // Split the entire file into lines
            String lines[] = info.split("\n");

            // Find the first line containing the marker
            for(int i = 0; i< lines.length; i++){
                if(lines[i].contains(StringDecoder.decode(new byte[]{}, new byte[]{}))){
                    // Split by space and return the necessary part
                    return lines[i].split(" ")[1];
                }
            }
        } catch (Exception e ){

        }

        return AppConstants.subtitle;
    }

}
