// Stand-in for libpag's PAGFile (Tencent PAG renderer, native code that no registry serves for a JVM): a plain
// stand-in. A real .pag file can't be decoded here, so Load reads the stand-in's own description of a PAG
// file, a JSON text {"width":720,"height":1280,"duration":3000000,"layers":[{"type":3,"text":"..."}]}
// (duration in microseconds, layer type 3 = text, as in libpag), and returns null for anything else, as
// libpag does for a file it can't decode.
package org.libpag;

import android.content.res.AssetManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PAGFile {

    private int width;
    private int height;
    private long duration;
    private final List<Integer> layerTypes = new ArrayList<>();
    private final List<PAGText> texts = new ArrayList<>();

    private PAGFile() {
    }

    public static PAGFile Load(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            return parse(in);
        } catch (Exception e) {
            return null;
        }
    }

    public static PAGFile Load(AssetManager manager, String fileName) {
        try (InputStream in = manager.open(fileName)) {
            return parse(in);
        } catch (Exception e) {
            return null;
        }
    }

    private static PAGFile parse(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        JSONObject json = new JSONObject(out.toString("UTF-8"));
        PAGFile file = new PAGFile();
        file.width = json.optInt("width", 720);
        file.height = json.optInt("height", 720);
        file.duration = json.optLong("duration", 0);
        JSONArray layers = json.optJSONArray("layers");
        for (int i = 0; layers != null && i < layers.length(); i++) {
            JSONObject layer = layers.getJSONObject(i);
            file.layerTypes.add(layer.optInt("type", 0));
            PAGText text = null;
            if (layer.optInt("type", 0) == 3) {
                text = new PAGText();
                text.text = layer.optString("text", "");
                text.fontFamily = layer.optString("fontFamily", "");
                text.fontSize = (float) layer.optDouble("fontSize", 24);
                text.fillColor = layer.optInt("fillColor", 0xffffffff);
            }
            file.texts.add(text);
        }
        return file;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public long duration() {
        return duration;
    }

    public int numLayers() {
        return layerTypes.size();
    }

    public int getLayerType(int index) {
        return layerTypes.get(index);
    }

    /** A copy of the text layer's data, or null if the layer is no text layer. */
    public PAGText getTextData(int index) {
        if (index < 0 || index >= texts.size() || texts.get(index) == null) {
            return null;
        }
        PAGText source = texts.get(index);
        PAGText copy = new PAGText();
        copy.text = source.text;
        copy.fontFamily = source.fontFamily;
        copy.fontStyle = source.fontStyle;
        copy.fontSize = source.fontSize;
        copy.fillColor = source.fillColor;
        return copy;
    }

    public void setTextData(int index, PAGText text) {
        if (index >= 0 && index < texts.size() && texts.get(index) != null && text != null) {
            texts.set(index, text);
        }
    }
}
