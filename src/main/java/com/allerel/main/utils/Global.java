/*
 * Holds shared constants and static helpers: SVG element and attribute names, OSM XML element and
 * attribute names, map feature keys, polygon markup prefixes, and utilities for display metrics,
 * dp and pixel conversion, drawable lookup, bitmap fitting and rotation, memory logging, date
 * formatting and map creation. The helpers are independent static methods. Their only shared state
 * is the drawable cache and HASHMAP_INIT_SIZE, which sets the capacity of both maps built here.
 * The private constructor leaves the holder's instance, created on the first getInstance call, as
 * the one Global object.
 */
package com.allerel.main.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Global
{
    public static boolean DISPLAY_LOG = true;

    public static final double M_PI = 3.14159265359;
    /**
     * Read once when the class is initialized, so the path stays fixed for the life of the
     * process.
     */
    public static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String SVG_TEXT = "text";

    public static final String SVG_RECT = "rect";
    public static final String SVG_CIRCLE = "circle";
    public static final String SVG_ELLIPSE = "ellipse";
    public static final String SVG_LINE = "line";
    public static final String SVG_POLYGON = "polygon";
    public static final String SVG_POLYLINE = "polyline";
    public static final String SVG_PATH = "path";
    public static final String SVG_G = "g";


    /**
     * Each array lists attribute names for the SVG element of the matching name above.
     */
    public static final String[] SVG_RECT_OPTION = new String[]{"x", "y", "rx", "ry", "width", "height", "style"};
    public static final String[] SVG_CIRCLE_OPTION = new String[]{"cx", "cy", "r", "stroke", "stroke-width", "fill"};
    public final static String[] SVG_ELLIPSE_OPTION = {"cx", "cy", "rx", "ry", "style"};
    public final static String[] SVG_LINE_OPTION = {"x1", "y1", "x2", "y2", "style", "stroke-width"};
    public static final String[] SVG_POLYGONE_OPTION = new String[]{"points", "style"};
    public static final String[] SVG_POLYLINE_OPTION = new String[]{"points", "style"};
    public static final String[] SVG_PATH_OPTION = new String[]{"id", "d", "stroke", "stroke-width", "fill"};
    public static final String[] SVG_G_OPTION = new String[]{"stroke", "stroke-width", "fill"};

    public static final String[] SVG_TEXT_OPTION = new String[]{"x", "y", "dx", "dy", "fill", "transform"};
    public static final String[] SVG_STROKE_OPTION = new String[]{"x", "y", "dx", "dy", "fill", "transform"};



    /** XML Keyword */
    public final static String XML_OSM = "osm";
    public final static String XML_AT_VERSION = "version";

    public final static String XML_BOUNDS = "bounds";
    public final static String XML_AT_MIN_LAT = "minlat";
    public final static String XML_AT_MAX_LAT = "maxlat";
    public final static String XML_AT_MIN_LON = "minlon";
    public final static String XML_AT_MAX_LON = "maxlon";

    public final static String XML_NODE = "node";
    public final static String XML_AT_ID = "id";
    public final static String XML_AT_LAT = "lat";
    public final static String XML_AT_LON = "lon";
    public final static String XML_AT_USER = "user";
    public final static String XML_AT_VISIBLE = "visible";
    public final static String XML_AT_TIMESTAMP = "timestamp";
    public static final String XML_TAG = "tag";

    public final static String XML_WAY = "way";

    public static final String XML_WAY_NODE = "nd";
    public static final String XML_AT_REF = "ref";

    public static final String XML_RELATION = "relation";
    public static final String XML_MEMBER = "member";
    public static final String XML_AT_ROLE = "role";

    public static final String XML_NOTE = "note";
    public static final String XML_META = "meta";
    public final static String XML_AT_CHANGESET = "changeset";

    public static final String XML_AT_UID = "uid";

    public final static String BUILDING = "building";
    public final static String NATURAL = "natural";
    public final static String LANDUSE = "landuse";
    public final static String LEISURE = "leisure";
    public final static String HIGHWAY = "highway";
    public final static String WATER = "water";


    /**
     * Each prefix opens an element with a fixed fill and stroke style and leaves the points
     * attribute open; endPoint closes that quote and the tag. The polygons differ only in fill
     * color, and the polyline has no fill and a stroke width of 3.
     */
    public final static String startPolygone = "<polygon style=\"fill:purple;stroke:black;stroke-width:1\" points=\"";
    public final static String startPolygoneBuild = "<polygon style=\"fill:red;stroke:black;stroke-width:1\" points=\"";
    public final static String startPolygoneWater = "<polygon style=\"fill:blue;stroke:black;stroke-width:1\" points=\"";
    public final static String startPolygoneLand = "<polygon style=\"fill:lime;stroke:black;stroke-width:1\" points=\"";
    public final static String startPolyline = "<polyline style=\"fill:none;stroke:black;stroke-width:3\" points=\"";
    public final static String endPoint = "\" />";

    public final static float TileSize = 256;


    /**
     * DPFromPixel treats its pixel input as measured at this density and rescales it to the device
     * density.
     */
    public final static float DEFAULT_DIP_DENSITY_SCALE = 1.5f;

    public final static int HASHMAP_INIT_MIN_SIZE = 100;
    public final static int HASHSET_INIT_CHOOSER_SIZE = 270;

    private Global() {  }

    /**
     * The JVM initializes GlobalHolder, and with it the single instance, only when this method
     * first runs.
     */
    public static Global getInstance(){
        return GlobalHolder.instance;
    }

    private static class GlobalHolder
    {
        private static final Global instance = new Global();
    }

    /**
     * Get Device Display Information
     * @param context
     */
    public static DisplayMetrics getDisplayInfo(Context context) {
        // Reads the metrics of the window manager's default display into a new DisplayMetrics
        // object that the caller owns.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        return outMetrics;
    }


    /**
     * Change Pixel to Density Unit
     * @param _pixel
     */
    public static int DPFromPixel( Context context, int _pixel)
    {
        // Divides by 1.5, multiplies by the device density, then truncates: 150 px at density 3.0
        // gives 150 / 1.5 * 3.0 = 300, and at density 1.5 the value is unchanged.
        float _scale = context.getResources().getDisplayMetrics().density;
        return  (int)(_pixel / Global.DEFAULT_DIP_DENSITY_SCALE * _scale);
    }


    /**
     * Change Dp to Density pixel Unit
     * @param DP
     */

    public static int DpToPixel( Context context, float DP)
    {
        // applyDimension multiplies dp by the display density, and the cast truncates toward zero,
        // so 10.3 dp at density 2.0 gives 20.6 and returns 20.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP, context.getResources().getDisplayMetrics());
        return (int)px;
    }


    private static DrawableCache mDrawableCache = new DrawableCache();

    /**
     * Resource Processing Function
     * @param nDrawableID
     * @return
     */
    public static Drawable GetDrawable(Context context, int nDrawableID)
    {
        Drawable drawable = null;
        try{
            // A missing reference and one the collector has cleared both yield null, and any
            // exception is printed and also yields null, so callers must check the result.
            SoftReference<Drawable> sr = mDrawableCache.get(context, nDrawableID);
            drawable = sr == null ? null : sr.get();
        }catch(Exception e){e.printStackTrace();}
        return drawable;
    }

    public static Drawable getDrawableWeekRefer(Context mContext, int nDrawableId) {
        Drawable drawable = null;
        try{
            // A resource id that cannot be loaded throws; the exception is printed and null is
            // returned.
            WeakReference<Drawable> mDrawable = new WeakReference<Drawable>(mContext.getResources().getDrawable(nDrawableId));
            drawable = mDrawable.get();
        }catch(Exception e){e.printStackTrace();}
        return 	drawable;
    }

    /**
     * Decodes a resource image, scaled down to fit within maxWidth x maxHeight
     * @param _res
     * @param maxWidth
     * @param maxHeight
     * @return
     */
    public static Bitmap fitImageSize(Context _context, int _res, int maxWidth, int maxHeight) {
        // Decodes twice: this pass, with inJustDecodeBounds set, only fills outWidth and outHeight
        // and returns no bitmap; the second pass decodes the pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeResource(_context.getResources(), _res, options);

        int width = options.outWidth;
        int height = options.outHeight;
        // The smaller ratio keeps the aspect ratio and fits both limits, and the cap at 1 means no
        // enlargement: a 1000 x 500 image with limits 400 x 400 gives ratios 0.4 and 0.8, scale
        // 0.4, and a 400 x 200 result.
        double scalex = maxWidth / (double) width;
        double scaley = maxHeight / (double) height;
        double scale = scalex < scaley ? scalex : scaley;
        if ( scale > 1.0 ) {
            scale = 1.0;
        }

        options.inJustDecodeBounds = false;
        options.inDither = false; // disable dithering
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        bitmap = ((SoftReference<Bitmap>)new SoftReference(BitmapFactory.decodeResource(_context.getResources(), _res, options))).get();


        // Only an image larger than a limit is rescaled; otherwise the full-size decode is
        // returned as is.
        if ( width > maxWidth || height > maxHeight ) {

            Bitmap resizebm = Bitmap.createScaledBitmap(bitmap, (int) (width * scale), (int) (height * scale), true); // setting new size bitmap

            return ( (SoftReference<Bitmap>)new SoftReference(resizebm) ).get();

        }

        return ( (SoftReference<Bitmap>)new SoftReference(bitmap) ).get();
    }



    /**
     * Image Rotation Function
     */

    public static Bitmap rotate(Bitmap bitmap, float degrees)
    {

        // Zero degrees or a null bitmap returns the input unchanged.
        if(degrees != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) bitmap.getWidth(), (float) bitmap.getHeight());
            try {
                // createBitmap sizes the output to the rotated bounds, so a 90 degree turn swaps
                // width and height.
                WeakReference<Bitmap> weak = new WeakReference<Bitmap>(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true));
                Bitmap converted = weak.get();
                // On success the input is recycled and the caller must not use it afterwards; on
                // OutOfMemoryError the error is printed and the original, unrecycled, is returned.
                bitmap.recycle();
                bitmap = converted;
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }
        }

        return bitmap;
    }


    public static void GC() {
        // Requests a collection, then logs proportional set size, private dirty and shared dirty
        // memory at error level under tag MEMORY. The totals are in kilobytes, so dividing by
        // 1024.0 gives megabytes.
        System.gc();
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        String memMessage = String.format(
                "Memory: Pss=%.2f MB, Private=%.2f MB, Shared=%.2f MB",
                memoryInfo.getTotalPss() / 1024.0,
                memoryInfo.getTotalPrivateDirty() / 1024.0,
                memoryInfo.getTotalSharedDirty() / 1024.0);
        Log.e("MEMORY", memMessage);
    }



    /**
     * Mutable capacity read by both map helpers below; changing it affects every map they build
     * afterwards.
     */
    public static int HASHMAP_INIT_SIZE = 512;

    public static HashMap<String, Paint> DeepCopyForHashMapInPaint(HashMap<String, Paint> target) {
        // Puts each key with the same Paint object into the new map, so a change made to a Paint
        // shows in both maps, while adding or removing entries affects only one.
        HashMap<String, Paint> newHashMap = new HashMap<String, Paint> (Global.HASHMAP_INIT_SIZE);
        for(Map.Entry< String, Paint > item: target.entrySet()) {
            newHashMap.put(item.getKey(), item.getValue());
        }
        return newHashMap;
    }


    public static String getLocationDate(long millisTime) {
        Date date = new Date(millisTime);
        // A new formatter per call uses the default locale and time zone and keeps milliseconds.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return df.format(date);
    }



    /**
     * Creates a new map with HASHMAP_INIT_SIZE capacity; the argument is not used.
     * @param map
     * @return
     */
    public static Map<?, ?> InitializeHashMap(Map<?, ?> map) {
        return new HashMap<>(Global.HASHMAP_INIT_SIZE);
    }



}
