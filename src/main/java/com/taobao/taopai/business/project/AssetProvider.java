/*
 * Loads animation and drawing templates from JSON, read either from an absolute path on disk or
 * from a path inside the app's assets. loadAnimationTemplate picks the source and hands the text
 * to parseAnimationTemplate, which normalizes type keys with JsonCompat, parses with fastjson and
 * can rewrite coordinates through fixCoordinates. loadDrawingTemplate then instantiates the result
 * into a Document, while loadDrawing parses a flat array of DrawingElement into a StrokeNode. Only
 * loadAnimationTemplateByID uses the instance's AssetManager.
 */
package com.taobao.taopai.business.project;

import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.template.AnimationTemplateModel;
import com.taobao.taopai.util.JsonCompat;
import com.taobao.tixel.android.content.AssetLoader;
import com.taobao.tixel.content.drawing.DrawingDocumentElement;
import com.taobao.tixel.content.drawing.DrawingElement;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.effect.ToPointAnimation;
import com.taobao.tixel.dom.node.PaintNode;
import com.taobao.tixel.dom.node.StrokeNode;
import com.taobao.tixel.io.IoUtils;

import java.io.File;
import java.io.IOException;

public class AssetProvider {

    private final AssetManager assets;

    public AssetProvider(AssetManager assets) {
        this.assets = assets;
    }

    /**
     * Re-sets x and y through setUnitFloatProperty, and for a ToPointAnimation also its target x
     * and y; the x-axis values share one unit argument and the y-axis values another.
     */
    private static void fixCoordinates(DrawingElement element) {
        element.setUnitFloatProperty(
                6, element.getX(), 4);
        element.setUnitFloatProperty(
                7, element.getY(), 5);

        if (element instanceof ToPointAnimation) {
            ToPointAnimation am = (ToPointAnimation) element;
            element.setUnitFloatProperty(
                    17, am.getToX(), 4);
            element.setUnitFloatProperty(
                    18, am.getToY(), 5);
        }
    }

    /**
     * @hide
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static AnimationTemplateModel loadAnimationTemplate(AssetManager assets, @NonNull String dir, @Nullable String name, boolean isNewType) throws IOException {
        File dirFile = new File(dir);
        String content;
        if (dirFile.isAbsolute()) {
            // A directory plus a non-empty name resolves to the named file inside it, e.g. dir
            // /data/tpl with name t.json reads /data/tpl/t.json; otherwise the path itself is
            // read.
            if (dirFile.isDirectory() && !TextUtils.isEmpty(name)) {
                dirFile = new File(dirFile, name);
            }
            content = IoUtils.toString(dirFile);
        } else {
            // Relative paths are read from assets, and name is ignored in this branch.
            content = AssetLoader.getString(assets, dir);
        }

        // isNewType is passed on as fixPosition, so it decides whether coordinates are rewritten.
        return parseAnimationTemplate(dir, content, isNewType);
    }

    public static StrokeNode loadDrawing(Document document, AssetManager assets, String filename) throws IOException {
        final ParserConfig parserConfig = Sessions.newParserConfig();
        final DrawingElement[] drawingElements = JSON.parseObject(
                JsonCompat.fixTypeKey(AssetLoader.getString(assets, filename)),
                DrawingElement[].class,
                parserConfig,
                JSON.DEFAULT_PARSER_FEATURE);
        StrokeNode strokeNode = document.createNode(StrokeNode.class);
        // Elements are appended in array order, so the child order matches the JSON array.
        for (DrawingElement drawingElement : drawingElements) {
            strokeNode.appendChild(drawingElement);
        }
        return strokeNode;
    }

    public static PaintNode loadDrawingTemplate(Document document, AssetManager assets, String filename) throws IOException {
        return loadDrawingTemplate(document, assets, filename, null, true);
    }

    public static PaintNode loadDrawingTemplate(Document document, AssetManager assets, @NonNull String dir, @Nullable String name, boolean isNewType) throws IOException {
        return loadAnimationTemplate(assets, dir, name, isNewType).instantiate(document, null);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static AnimationTemplateModel parseAnimationTemplate(String filename, String json, boolean fixPosition) {
        DrawingDocumentElement newTemplate = JSON.parseObject(
                JsonCompat.fixTypeKey(json),
                DrawingDocumentElement.class,
                Sessions.newParserConfig(),
                JSON.DEFAULT_PARSER_FEATURE);

        if (fixPosition) {
            // Only top-level children and their masks are rewritten; each child is cast to
            // DrawingElement, so any other node type makes the cast throw.
            for (Node node : newTemplate.getChildNodes()) {
                DrawingElement drawingElement = (DrawingElement) node;
                fixCoordinates(drawingElement);
                if (drawingElement.getMask() != null) {
                    fixCoordinates(drawingElement.getMask());
                }
            }
        }

        return new AnimationTemplateModel(filename, newTemplate);
    }

    public AnimationTemplateModel loadAnimationTemplateByID(String id) throws IOException {
        // The relative path always takes the assets branch, e.g. id abc reads
        // taopai/template/abc.json with coordinate fixing on.
        return loadAnimationTemplate(assets, "taopai/template/" + id + ".json", null, true);
    }

}
