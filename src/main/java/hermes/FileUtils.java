package hermes;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class FileUtils
{
    /**
     * Converts a file URL to a file path, decoding its percent escapes (a plain path without them
     * comes back as it is)
     */
    public static String toFile(String p_url){
        String path = p_url.toString();
        String replacement = System.getProperty("os.name").startsWith("Windows") ?  "":"/";
        path = path.replaceAll("file:///",replacement);
        path = path.replaceAll("file://",replacement);
        path = path.replaceAll("file:/",replacement);
        // a '+' is a plus in a URL path, not a space
        path = URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
        return path;
    }    
}
