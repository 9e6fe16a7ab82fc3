/*
 * Gathers camera capabilities, turns them into plain arrays and maps, and hands them to
 * DeviceReporter as JSON so that each report is sent only when its stored version value changes.
 * reportCamera picks the path from the API level in the characteristic set. Level 1 casts the set
 * to CameraCharacteristics1 and serializes its fields together with its parsed flattened parameter
 * string. Level 2 asks CameraManager for every camera id and fills one CameraDeviceInfo per
 * camera. Framework value types such as Rect, Size, Range and StreamConfigurationMap are converted
 * by small helpers so the JSON holds plain numbers. The JSON is built lazily inside a callable, so
 * the work runs only when a report is due.
 */
package com.taobao.tixel.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraCharacteristics.Key;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.BlackLevelPattern;
import android.hardware.camera2.params.ColorSpaceTransform;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaRecorder;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.renderscript.Allocation;
import android.text.TextUtils;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.util.SizeF;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.camera.v1.CameraCharacteristics1;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.android.camera.CameraCharacteristicSet;
import com.taobao.tixel.api.function.TixelFunction;
import com.taobao.tixel.device.info.CameraInfo;
import com.taobao.tixel.device.info.camera.CameraDeviceInfo;
import com.taobao.tixel.device.info.camera.CameraListInfo;
import com.taobao.tixel.device.info.camera.CameraStreamConfig;
import com.taobao.tixel.function.IntMapper;
import com.taobao.tixel.util.ArrayUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Camera2 calls that need API 23 or 28 are guarded by SDK_INT checks inside the methods that use
 * them.
 */
@TargetApi(VERSION_CODES.LOLLIPOP)
public class CameraReporter {
    /**
     * Parses a flattened {@code key=value;key=value} string.
     *
     * @param bundleAsString the flattened parameters
     * @return A {@code Map} of keys and values, both as {@code String}.
     */
    private static Map<String, String> parseKeyValues(@Nullable String bundleAsString) {
        Map<String, String> map = new HashMap<>(128);
        TextUtils.StringSplitter stringSplitter = new TextUtils.SimpleStringSplitter(';');
        stringSplitter.setString(bundleAsString);
        // Each piece between semicolons is one pair. Pieces with no '=' are skipped, and the split
        // is at the first '=', so a value may itself contain '='. A repeated key keeps its last
        // value. Example: "a=1;b;c=x=y;a=2" yields {a=2, c=x=y}.
        for (String pair : stringSplitter) {
            int indexOfEquals = pair.indexOf('=');
            if (indexOfEquals == -1) {
                continue;
            }
            map.put(
                    pair.substring(0, indexOfEquals),
                    pair.substring(indexOfEquals + 1));
        }
        return map;
    }

    /**
     * Converts a stream map into CameraStreamConfig with sizes per output format keyed by the
     * format int, sizes per surface class keyed by class name, and the high-speed ranges and
     * sizes. On API 23 and later it also adds high-resolution sizes, input formats, input sizes
     * and the valid output formats per input format.
     */
    static CameraStreamConfig toStreamConfigMap(StreamConfigurationMap streamConfigurationMap) {
        CameraStreamConfig out = new CameraStreamConfig();
        out.outputFormats = streamConfigurationMap.getOutputFormats();
        out.formatOutputSizes = mapFromIntKeys(out.outputFormats, streamConfigurationMap::getOutputSizes, CameraReporter::sizesToArray);
        // Class objects make poor JSON keys, so Class::getName turns each into its fully qualified
        // name. Classes for which getOutputSizes returns null are left out of the map.
        out.surfaceOutputSizes = mapFromKeys(
                new Class[]{
                        ImageReader.class,
                        MediaCodec.class,
                        MediaRecorder.class,
                        SurfaceHolder.class,
                        SurfaceTexture.class,
                        Allocation.class,
                },
                streamConfigurationMap::getOutputSizes,
                Class::getName,
                CameraReporter::sizesToArray);
        out.highSpeedVideoFpsRanges = rangesToArray(streamConfigurationMap.getHighSpeedVideoFpsRanges());
        out.highSpeedVideoSizes = sizesToArray(streamConfigurationMap.getHighSpeedVideoSizes());

        // These getters exist only from API 23, so on older devices the four fields stay unset.
        if (VERSION_CODES.M <= VERSION.SDK_INT) {
            out.formatHighResolutionOutputSizes = mapFromIntKeys(out.outputFormats, streamConfigurationMap::getHighResolutionOutputSizes, CameraReporter::sizesToArray);
            out.inputFormats = streamConfigurationMap.getInputFormats();
            out.formatInputSizes = mapFromIntKeys(out.inputFormats, streamConfigurationMap::getInputSizes, CameraReporter::sizesToArray);
            // asIntArray passes the int[] through unchanged; it is there only to fill the
            // transformer parameter.
            out.formatValidOutputFormatsForInput = mapFromIntKeys(out.inputFormats, streamConfigurationMap::getValidOutputFormatsForInput, CameraReporter::asIntArray);
        }
        return out;
    }

    /**
     * Copies the scalar fields of a Camera1 characteristic set and expands its flattened parameter
     * string into a map via parseKeyValues.
     */
    static CameraInfo toCameraInfo(CameraCharacteristics1 src) {
        CameraInfo cameraInfo = new CameraInfo();
        cameraInfo.id = src.id;
        cameraInfo.lensFacing = src.lensFacing;
        cameraInfo.canDisableShutterSound = src.canDisableShutterSound;
        cameraInfo.sensorOrientation = src.sensorOrientation;
        cameraInfo.parameters = parseKeyValues(src.flattened);
        return cameraInfo;
    }

    /**
     * Maps each key to the transformed value the mapper yields for it.
     *
     * @param sourceKeys  The keys; null yields null.
     * @param mapper      Maps a key to a value; keys mapped to null are skipped.
     * @param transformer Transforms each non-null value.
     * @return A {@code Map} from key to transformed value.
     */
    @Nullable
    private static <R, I> Map<Integer, R> mapFromIntKeys(@Nullable int[] sourceKeys, @NonNull IntMapper<I> mapper, @NonNull TixelFunction<I, R> transformer) {
        if (null == sourceKeys) {
            return null;
        }
        HashMap<Integer, R> map = new HashMap<>(sourceKeys.length);
        // A key repeated in sourceKeys is looked up again and its entry overwritten. An empty
        // array gives an empty map, not null.
        for (int sourceKey : sourceKeys) {
            I i = mapper.apply(sourceKey);
            if (null != i) {
                R r = transformer.apply(i);
                map.put(sourceKey, r);
            }
        }
        return map;
    }

    /**
     * Generic form of mapFromIntKeys: mapper looks up a value per key, keyMapper turns the key
     * into the map key, and transformer converts the value. A null sourceKeys gives null, and keys
     * whose looked-up value is null are left out.
     */
    @Nullable
    private static <IK, IV, K, V> Map<K, V> mapFromKeys(
            @Nullable IK[] sourceKeys,
            @NonNull TixelFunction<IK, IV> mapper,
            @NonNull TixelFunction<IK, K> keyMapper,
            @NonNull TixelFunction<IV, V> transformer
    ) {
        if (null == sourceKeys) {
            return null;
        }
        HashMap<K, V> map = new HashMap<>(sourceKeys.length);
        for (IK ik : sourceKeys) {
            IV iv = mapper.apply(ik);
            if (null != iv) {
                V r = transformer.apply(iv);
                // keyMapper runs only for kept keys. If two source keys map to the same map key,
                // the later one wins.
                map.put(keyMapper.apply(ik), r);
            }
        }
        return map;
    }

    /**
     * Reports all Camera2 devices under the single key CAMERA2; readCameraInfo runs only when the
     * callable is invoked by the report task.
     */
    @TargetApi(VERSION_CODES.LOLLIPOP)
    private static void reportCamera2(Context context, Tracker tracker) {
        DeviceReporter.reportWithBuildVersion(context, tracker, "CAMERA2", () -> cameraInfoJson(context));
    }

    /**
     * @noinspection WeakerAccess
     */
    public static void reportCamera(Context context, Tracker tracker, CameraCharacteristicSet characteristicSet) {
        // The integer under key 2 is taken as the camera API level. Values 1 and 2 each start a
        // report, and any other value sends nothing.
        int cameraApiLevel = characteristicSet.getInteger(2);
        if (cameraApiLevel != 1) {
            if (cameraApiLevel == 2) {
                reportCamera2(context, tracker);
            }
        } else {
            reportCamera1(context, tracker, characteristicSet);
        }
    }

    /**
     * Writes every readable characteristic into characteristics as a flat array of alternating key
     * name and converted value, e.g. [name0, value0, name1, value1]. On API 28 and later it also
     * writes the physical camera ids.
     */
    static void fillCharacteristics(CameraDeviceInfo cameraDeviceInfo, CameraCharacteristics cameraCharacteristics) {
        List<Object> characteristicList = new ArrayList<>();
        for (Key<?> key : cameraCharacteristics.getKeys()) {
            Object value;
            Object unit;
            try {
                value = cameraCharacteristics.get(key);
                // Framework value types are replaced by arrays or maps. Any value matching none of
                // the branches, such as a boxed number or a primitive array, is stored as it is.
                if (value instanceof StreamConfigurationMap) {
                    unit = toStreamConfigMap((StreamConfigurationMap) value);
                } else if (value instanceof RectF) {
                    unit = rectFToArray((RectF) value);
                } else if (value instanceof Rect) {
                    unit = rectToArray((Rect) value);
                } else if (value instanceof Rect[]) {
                    unit = rectsToArray((Rect[]) value);
                } else if (value instanceof Rational) {
                    unit = rationalToArray((Rational) value);
                } else if (value instanceof Size) {
                    unit = sizeToArray((Size) value);
                } else if (value instanceof Size[]) {
                    unit = sizesToArray((Size[]) value);
                } else if (value instanceof SizeF) {
                    unit = sizeFToArray((SizeF) value);
                } else if (value instanceof Range<?>) {
                    unit = rangeToArray((Range<?>) value);
                } else if (value instanceof Range<?>[]) {
                    unit = rangesToArray((Range<?>[]) value);
                } else if (value instanceof BlackLevelPattern) {
                    unit = blackLevelToArray((BlackLevelPattern) value);
                } else if (value instanceof ColorSpaceTransform) {
                    unit = colorTransformToArray((ColorSpaceTransform) value);
                } else {
                    unit = value;
                }
            } catch (Exception e) {
                // A key whose read or conversion throws is skipped before its name is added, so
                // names and values stay paired.
                continue;
            }

            characteristicList.add(key.getName());
            characteristicList.add(unit);
        }
        cameraDeviceInfo.characteristics = characteristicList.toArray();
        // getPhysicalCameraIds exists only from API 28; before that physicalCameraIds stays unset.
        if (VERSION_CODES.P <= VERSION.SDK_INT) {
            cameraDeviceInfo.physicalCameraIds = setToArray(cameraCharacteristics.getPhysicalCameraIds());
        }
    }

    private static float[] rectFToArray(@NonNull RectF src) {
        return new float[]{src.left, src.top, src.right, src.bottom};
    }

    private static float[] sizeFToArray(@NonNull SizeF src) {
        return new float[]{src.getWidth(), src.getHeight()};
    }

    /**
     * Offsets are read at (column, row) = (0,0), (1,0), (0,1), (1,1), that is row 0 left to right
     * and then row 1 of the 2x2 pattern.
     */
    private static int[] blackLevelToArray(@NonNull BlackLevelPattern src) {
        return new int[]{
                src.getOffsetForIndex(0, 0),
                src.getOffsetForIndex(1, 0),
                src.getOffsetForIndex(0, 1),
                src.getOffsetForIndex(1, 1)
        }; // Bayer
    }

    private static int[] rectToArray(@NonNull Rect src) {
        return new int[]{src.left, src.top, src.right, src.bottom};
    }

    /**
     * A rational 1/3 becomes [1, 3]. The pair is kept rather than divided, so no precision is
     * lost.
     */
    private static int[] rationalToArray(@NonNull Rational src) {
        return new int[]{src.getNumerator(), src.getDenominator()};
    }

    private static int[] sizeToArray(@NonNull Size src) {
        return new int[]{src.getWidth(), src.getHeight()};
    }

    /**
     * Lower and upper bounds stay Objects because the range's element type is not known here.
     */
    private static Object[] rangeToArray(@NonNull Range<?> src) {
        return new Object[]{src.getLower(), src.getUpper()};
    }

    /**
     * Flattens the 3x3 matrix row by row. getElement takes (column, row), so element (x, y) lands
     * at index x + 3y; for example, column 2 of row 1 goes to index 5. Each slot is a [numerator,
     * denominator] pair.
     */
    private static int[][] colorTransformToArray(@NonNull ColorSpaceTransform src) {
        int[][] a = new int[9][];
        for (int y = 0; y < 3; ++y) {
            for (int x = 0; x < 3; ++x) {
                a[x + y * 3] = rationalToArray(src.getElement(x, y));
            }
        }
        return a;
    }

    @Nullable
    private static int[][] rectsToArray(@Nullable Rect[] sources) {
        // Null in gives null out. Otherwise the result has the same length as sources, and each
        // entry is built by rectToArray as [left, top, right, bottom].
        if (null == sources) {
            return null;
        }
        int[][] a = new int[sources.length][];
        ArrayUtils2.mapArray(sources, a, CameraReporter::rectToArray);
        return a;
    }

    @Nullable
    private static Object[][] rangesToArray(@Nullable Range<?>[] sources) {
        // Null in gives null out; each range becomes a [lower, upper] pair at the same index.
        if (null == sources) {
            return null;
        }
        Object[][] a = new Object[sources.length][];
        //noinspection Convert2streamapi
        for (int i = 0; i < a.length; ++i) {
            a[i] = rangeToArray(sources[i]);
        }
        return a;
    }

    @Nullable
    private static int[][] sizesToArray(@Nullable Size[] sources) {
        // Each size becomes [width, height] through sizeToArray. Null in gives null out, so getter
        // results that may be null can be passed straight in.
        if (null == sources) {
            return null;
        }
        int[][] a = new int[sources.length][];
        ArrayUtils2.mapArray(sources, a, CameraReporter::sizeToArray);
        return a;
    }

    private static int[] asIntArray(int[] a) {
        return a;
    }

    @Nullable
    private static String[] setToArray(@Nullable Set<String> set) {
        // Null stays null; otherwise the ids are copied into a new array in the set's iteration
        // order.
        return set != null ? set.toArray(new String[0]) : null;
    }

    /**
     * Runs inside the report task, so a CameraAccessException from readCameraInfo reaches the
     * task's catch and is sent as an error instead of a report.
     */
    @TargetApi(VERSION_CODES.LOLLIPOP)
    private static String cameraInfoJson(Context context) throws CameraAccessException {
        return JSON.toJSONString(readCameraInfo(context));
    }

    /**
     * Builds one CameraDeviceInfo per id from the CameraManager, in the order the ids come. An
     * error from getCameraIdList propagates to the caller, while an error for a single camera
     * affects only that entry.
     */
    static CameraListInfo readCameraInfo(Context context) throws CameraAccessException {
        CameraListInfo cameraListInfo = new CameraListInfo();
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        String[] cameraIdList = cameraManager.getCameraIdList();
        // If the id list is null, cameraList is left unset and a CameraListInfo without cameras is
        // returned.
        if (cameraIdList != null) {
            CameraDeviceInfo[] cameraList = new CameraDeviceInfo[cameraIdList.length];
            for (int i = 0; i < cameraList.length; ++i) {
                String cameraId = cameraIdList[i];
                CameraDeviceInfo cameraDeviceInfo = new CameraDeviceInfo();
                cameraDeviceInfo.id = cameraId;
                try {
                    CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                    fillCharacteristics(cameraDeviceInfo, cameraCharacteristics);
                } catch (Exception e) {
                    // keep the entry with only its id
                }
                cameraList[i] = cameraDeviceInfo;
            }
            cameraListInfo.cameraList = cameraList;
        }
        return cameraListInfo;
    }

    /**
     * Serializes the Camera1 view built by toCameraInfo, including the parsed parameter map.
     */
    private static String characteristicsJson(CameraCharacteristics1 cameraCharacteristics1) {
        return JSON.toJSONString(toCameraInfo(cameraCharacteristics1));
    }

    /**
     * The cast requires that a set reporting API level 1 is a CameraCharacteristics1. The key
     * carries the camera id, so each Camera1 device keeps its own stored report state.
     */
    private static void reportCamera1(Context context, Tracker tracker, CameraCharacteristicSet characteristicSet) {
        CameraCharacteristics1 cameraCharacteristics1 = (CameraCharacteristics1) characteristicSet;
        DeviceReporter.reportWithBuildVersion(
                context, tracker, "CAMERA1_" + cameraCharacteristics1.id, () -> characteristicsJson(cameraCharacteristics1));
    }
}
