package hermes;

public class FileUtils
{
    /**
     * Converts a file URL to a file path
     */
    public static String toFile(String p_url){
        String path = p_url.toString();
        String replacement = System.getProperty("os.name").startsWith("Windows") ?  "":"/";
        path = path.replaceAll("file:///",replacement);
        path = path.replaceAll("file://",replacement);
        path = path.replaceAll("file:/",replacement);
        return path;
    }    
}
