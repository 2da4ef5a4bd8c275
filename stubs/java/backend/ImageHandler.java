/*
 * Stand-in backend: the pictures that replies, topics, notices and profiles upload. Each is kept with its bytes
 * and served from the address it gets here (http://<host>/img/<id>, on the host of the part that took
 * it); its thumbnail is the same picture, sized from the picture itself to fit THUMBNAIL_SIDE.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public final class ImageHandler implements Handler {

    /** The longest side of a thumbnail, in pixels. */
    private static final int THUMBNAIL_SIDE = 200;

    /** The kept pictures by address, without "http://". */
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();

    private static final Pattern FILE_PART =
            Pattern.compile("name=\"files?\"; filename=\"([^\"]*)\"[^\\r]*\\r\\n(?:[^\\r]+\\r\\n)*\\r\\n");

    @Override
    public String handle(Call call) {
        byte[] bytes = IMAGES.get(call.host + call.path);
        if (bytes == null) {
            return null;
        }
        Picture picture = read(bytes);
        call.contentType = "image/" + (picture == null ? "jpeg" : picture.format);
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    /** Keeps an uploaded picture; answers the address that serves it. */
    static String keep(String host, byte[] bytes) {
        String address = host + "/img/" + Store.IDS.incrementAndGet();
        IMAGES.put(address, bytes);
        return "http://" + address;
    }

    /**
     * The pictures at these addresses as the app reads them: imgUrl, the thumbnail litimg and, for a
     * picture kept here, the thumbnail's litWidth and litHeight.
     */
    static JsonArray json(Iterable<String> urls) {
        JsonArray list = new JsonArray();
        for (String url : urls) {
            JsonObject o = new JsonObject();
            o.addProperty("imgUrl", url);
            o.addProperty("litimg", url);
            byte[] bytes = IMAGES.get(url.replaceFirst("^http://", ""));
            Picture picture = bytes == null ? null : read(bytes);
            if (picture != null) {
                double scale = Math.min(1.0, (double) THUMBNAIL_SIDE / Math.max(picture.width, picture.height));
                o.addProperty("litWidth", Math.max(1, (int) Math.round(picture.width * scale)));
                o.addProperty("litHeight", Math.max(1, (int) Math.round(picture.height * scale)));
            }
            list.add(o);
        }
        return list;
    }

    /** A picture's format and size, as its header tells them. */
    private static final class Picture {
        String format;
        int width;
        int height;
    }

    /** The picture's format and size, or null when the bytes are no picture ImageIO reads. */
    private static Picture read(byte[] bytes) {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) {
                return null;
            }
            ImageReader reader = readers.next();
            try {
                reader.setInput(in);
                Picture picture = new Picture();
                picture.format = reader.getFormatName().toLowerCase();
                picture.width = reader.getWidth(0);
                picture.height = reader.getHeight(0);
                return picture;
            } finally {
                reader.dispose();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The uploaded "files" (or "file") parts of a multipart body by file name (an image's code). Call
     * keeps only the last part of a name, so the body is read again here.
     */
    static Map<String, byte[]> files(Call call) {
        Map<String, byte[]> found = new LinkedHashMap<>();
        String contentType = call.header("Content-Type");
        if (contentType == null || !contentType.startsWith("multipart/") || call.body == null) {
            return found;
        }
        String boundary = "--" + contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(call.body, StandardCharsets.ISO_8859_1);
        Matcher m = FILE_PART.matcher(text);
        while (m.find()) {
            int end = text.indexOf("\r\n" + boundary, m.end());
            if (end < 0) {
                break;
            }
            found.put(m.group(1), text.substring(m.end(), end).getBytes(StandardCharsets.ISO_8859_1));
        }
        return found;
    }
}
