/*
 * Static entry points that assemble session plumbing: bootstrapping, configuration lookup, camera
 * clients, drawables, projects and JSON parser setup. Bootstrapping joins a configuration factory
 * with a session description map built from the Intent, device data and device token, then hands
 * both to DefaultSessionBootstrap. The factory layers a caller-given or static StringProvider, or
 * a fallback source, over local asset properties loaded in the background, and binds per-session
 * parameters as variables. newCameraClient reuses the same factory and description to pick a
 * camera policy before it builds the client. Loading the class also runs the engine's no-throw
 * initialization.
 */
package com.taobao.taopai.business.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.parser.ParserConfig;
import com.device.identity.util.UrlUtils;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.camera.CameraClient;
import com.taobao.taopai.camera.CameraUtil;
import com.taobao.taopai.engine.EngineModule;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.drawing.AnimatedDrawable;
import com.taobao.tixel.android.graphics.AndroidTypefaceSource;
import com.taobao.tixel.android.graphics.TypefaceProviderBase;
import com.taobao.tixel.api.camera.effect.EffectTag;
import com.taobao.tixel.api.function.TixelConsumer;
import com.taobao.tixel.api.function.TixelFunction;
import com.taobao.tixel.api.marker.TixelMarker;
import com.taobao.tixel.api.media.camera.CameraController;
import com.taobao.tixel.api.drawable.TixelDrawable;
import com.taobao.tixel.session.composition.CompositionUpdater;
import com.taobao.tixel.resource.StringProvider;
import com.taobao.tixel.device.CameraReporter;
import com.taobao.tixel.dom.animation.TimingFunction;
import com.taobao.tixel.dom.impl.ValueParser;
import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;
import com.taobao.tixel.dom.nle.impl.AbstractTrack;
import com.taobao.tixel.dom.nle.impl.DefaultTimeRangeTimeEdit;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.node.PaintNode;
import com.taobao.tixel.dom.text.TextTransform;
import com.taobao.tixel.dom.v1.TimeEdit;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.named.ColorValue;
import com.taobao.tixel.dom.named.GenericValue;
import com.taobao.tixel.nle.DefaultProject;
import com.taobao.tixel.nle.MapDeserializer;
import com.taobao.tixel.nle.TypeMapDeserializer;
import com.taobao.tixel.option.info.ReportInfo;
import com.taobao.tixel.option.properties.LazyPropertyResolver;
import com.taobao.tixel.option.xpath.XPathResolver;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class Sessions {
    /**
     * Process-wide default provider, used when a caller passes no configuration. It is read each
     * time a factory is created, so it must be set before that to take effect.
     */
    public static StringProvider sConfiguration;

    private static final String DEFAULT_PROPERTIES_PATH = "tixel/default.properties";

    public static SessionBootstrap bootstrap(@NonNull Activity activity, @Nullable final Bundle savedInstanceState) {
        final Intent intent = activity.getIntent();
        return bootstrap(activity, intent, savedInstanceState);
    }

    public static SessionBootstrap bootstrap(@NonNull Context context, @NonNull Intent intent, @Nullable final Bundle savedInstanceState) {
        return bootstrap(context, intent, savedInstanceState, null);
    }

    public static SessionBootstrap bootstrap(@NonNull Context context, @NonNull Intent intent, @Nullable final Bundle savedInstanceState, @Nullable StringProvider configuration) {
        return bootstrap(context, intent, savedInstanceState, configuration, null);
    }

    /**
     * Every shorter overload ends here, with null for the missing arguments, and a null tracker
     * becomes Trackers.TRACKER. The configuration factory is created before the description, and
     * neither is applied here.
     */
    public static SessionBootstrap bootstrap(@NonNull Context context, @NonNull Intent intent, @Nullable final Bundle savedInstanceState, @Nullable StringProvider configuration, @Nullable Tracker tracker) {
        if (null == tracker) {
            tracker = Trackers.TRACKER;
        }

        TixelFunction<Map<String, Object>, SessionConfiguration> configurationFactory = createConfigurationFactory(context, configuration);

        Map<String, Object> sessionDescription = createSessionDescription(context, intent, tracker);

        return new DefaultSessionBootstrap(context, intent, savedInstanceState, sessionDescription, configurationFactory, tracker);
    }

    /**
     * The primary source is the argument, else sConfiguration, else a new fallback source object.
     * The local asset source is built once here and shared by every configuration the returned
     * function makes. Each apply creates a new XPathResolver over both sources, binds the given
     * map as variables and wraps the resolver in a SessionConfiguration.
     */
    public static TixelFunction<Map<String, Object>, SessionConfiguration> createConfigurationFactory(Context context, @Nullable StringProvider configuration) {

        if (null == configuration) {
            configuration = sConfiguration;
        }
        TixelFunction<String, String> configurationSource = null;
        if (configuration != null) {
            StringProvider finalConfiguration = configuration;
            configurationSource = key -> finalConfiguration.getString(key);
        }

        // The chosen primary source is listed ahead of the local asset properties.
        @SuppressWarnings("unchecked")
        TixelFunction<String, String>[] configurationArray = new TixelFunction[]{
                configurationSource != null ? configurationSource : new OrangeSourceBase(),
                createLocalConfigurationSource(context),
        };
        return parameterSource -> {
            XPathResolver resolver = XPathResolver.create(configurationArray);
            resolver.bindVariables(parameterSource);
            return new SessionConfiguration(resolver);
        };
    }

    @SuppressWarnings("unchecked")
    private static TixelFunction<String, String> createLocalConfigurationSource(Context context) {
        final AssetManager assetManager = context.getAssets();

        Callable<Properties> propertySource = () -> {
            Properties properties = new Properties();
            try (InputStream inputStream = assetManager.open(DEFAULT_PROPERTIES_PATH)) {
                properties.load(inputStream);
            }
            return properties;
        };

        // load the default properties in the background
        FutureTask<Properties> future = new FutureTask<>(propertySource);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(future);

        return new LazyPropertyResolver(future::get);
    }

    @SuppressWarnings("WeakerAccess")
    public static Map<String, Object> createSessionDescription(Context context, @Nullable Intent intent, Tracker tracker) {
        HashMap<String, Object> params = new HashMap<>();

        try {
            ReportInfo.putScenarioFromIntent(params, intent);
            ReportInfo.putDeviceInfo(params);
        } catch (Throwable e) {
            tracker.sendError(e);
        }

        try {
            ReportInfo.putDidHash(params, UrlUtils.getDeviceToken(context).getValue());
        } catch (Throwable e) {
            tracker.sendError(e);
        }

        return params;

    }

    /**
     * Requires a DefaultProject, as returned by newProject; any other Project implementation fails
     * the cast with a ClassCastException.
     */
    public static void fillSessionData(Intent intent, Project project) {

        ((DefaultProject)project).fillSessionData(intent);
    }

    static {
        // Runs once when the class loads, before any method here can be called.
        EngineModule.initializeNoThrow();
    }

    public static void initialize() {
        EngineModule.initialize();
    }

    public static CameraController newCameraClient(Context context) {
        return newCameraClient(context, null, false);
    }

    public static CameraController newCameraClient(Context context, CameraController.StateListener listener) {
        return newCameraClient(context, listener, false);
    }

    public static CameraController newCameraClient(Context context, CameraController.StateListener listener, boolean rear) {
        return newCameraClient(context, listener, rear, false);
    }

    /**
     * The shorter overloads default the listener to null and rear and complete to false. Each call
     * builds a fresh configuration from sConfiguration, or the fallback source, and a description
     * made without an Intent, then derives the camera policy value from it together with rear and
     * complete. The consumer, when the client invokes it, passes the client's active camera
     * characteristics and the global tracker to CameraReporter; the client gets a Handler on the
     * main looper.
     */
    public static CameraController newCameraClient(Context context, CameraController.StateListener listener, boolean rear, boolean complete) {
        Handler mainLooperHandler = new Handler(Looper.getMainLooper());
        Tracker tracker = Trackers.TRACKER;
        TixelConsumer<CameraController> consumer = (client) -> {
            CameraReporter.reportCamera(context, tracker, client.getActiveCameraCharacteristicSet());
        };
        TixelFunction<Map<String, Object>, SessionConfiguration> configurationFactory = createConfigurationFactory(context, null);
        Map<String, Object> params = createSessionDescription(context, null, tracker);
        SessionConfiguration configuration = configurationFactory.apply(params);
        int ret = CameraUtil.getCameraPolicySet(configuration, rear, complete);
        CameraController client = new CameraClient(context, mainLooperHandler, ret, consumer);
        client.setCallback(listener);
        return client;
    }

    public static CameraController newCameraClient(Context context, boolean rear) {
        return newCameraClient(context, null, rear);
    }

    /**
     * Each call builds a new typeface source bound to the global tracker and wraps it in a
     * CompositionUpdater.
     */
    public static EffectTag newCompositionClient(Context context) {
        AndroidTypefaceSource typefaceProvider = new AndroidTypefaceSource(context, Trackers.TRACKER);
        return new CompositionUpdater(typefaceProvider);
    }

    @Deprecated
    public static TixelDocument newDocument() {
        return new DefaultTixelDocument(null);
    }

    @Deprecated
    public static TixelDrawable newDocumentDrawable() {
        return new AnimatedDrawable();
    }

    /**
     * The Context is not used, so this behaves like the deprecated no-argument form.
     */
    public static TixelDrawable newDocumentDrawable(Context context) {
        return new AnimatedDrawable();
    }

    /**
     * The marker must be null or a TypefaceProviderBase; any other type fails the cast with a
     * ClassCastException.
     */
    public static TixelDrawable newDocumentDrawable(Context context, @Nullable TixelMarker marker) {
        AnimatedDrawable drawable = new AnimatedDrawable();
        drawable.setTypefaceResolver((TypefaceProviderBase) marker);
        return drawable;
    }

    /**
     * Only TimeEdit is supported and yields a DefaultTimeRangeTimeEdit; any other class gives
     * null.
     */
    public static <T> T newInstance(Class<T> clazz) {
        final Object obj;
        if (TimeEdit.class == clazz) {
            obj = new DefaultTimeRangeTimeEdit();
        } else {
            obj = null;
        }
        return (T) obj;
    }

    /**
     * Builds a fastjson ParserConfig for document JSON. Track and PaintNode fields are read as
     * AbstractTrack and AbstractDrawing2D, and TimingFunction, ColorValue, GenericValue and
     * TextTransform values are parsed from strings by ValueParser. Each call returns a new config.
     */
    public static ParserConfig newParserConfig() {

        final Map<Type, Class<?>> types = new HashMap<>(3);
        types.put(Track.class, AbstractTrack.class);
        types.put(PaintNode.class, AbstractDrawing2D.class);
        final TypeMapDeserializer typeMapDeserializer = new TypeMapDeserializer(types);

        final Map<Type, TixelFunction<String, ?>> strings = new HashMap<>(4);
        strings.put(TimingFunction.class, ValueParser::parseTimingFunction);
        strings.put(ColorValue.class, ValueParser::parseColor);
        strings.put(GenericValue.class, ValueParser::parseStringOrReference);
        strings.put(TextTransform.class, ValueParser::parseTextTransform);

        final MapDeserializer mapDeserializer = new MapDeserializer(strings);

        final ParserConfig parserConfig = new ParserConfig();
        typeMapDeserializer.registerAll(parserConfig);
        mapDeserializer.register(parserConfig);
        return parserConfig;
    }

    /**
     * Returns a DefaultProject, the type that fillSessionData casts to.
     */
    public static Project newProject() {
        return new DefaultProject(null);
    }
}
