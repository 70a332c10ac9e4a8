/*
 * Keeps a fixed table of typed preference keys, and reads and writes them through
 * SharedPreferences and a Context held in static fields. The public constructor sets those fields,
 * and every other member needs them. Getters and setters look up a key's Pref entry by its string
 * resource id; getters also check the type. Failures become a default instead of an exception. The
 * Parcelable side copies each stored registered value into a parcel as tagged records, and
 * rebuilding from a parcel merges those records back, adding only keys not yet stored.
 */
package com.elremex.android.swiss_army_knife.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.elremex.android.swiss_army_knife.R;
import com.elremex.android.utils.Log;

/**
 * Instances carry no state of their own: both fields are static, so each constructor call replaces
 * the preferences and context for all callers, and the last call wins.
 */
public class SwissPreferences implements Parcelable {

	/**
	 * Set only by the public constructor; until then the getters and setters catch the resulting
	 * exception and return their default or save nothing.
	 */
	protected static SharedPreferences sharedPrefs;
	protected static Context context;

    public SwissPreferences(final SharedPreferences sharedPrefs, final Context ctx) {
        SwissPreferences.sharedPrefs = sharedPrefs;
        context = ctx;
    }

    /**
     * Registry of the preferences these methods can reach: each entry pairs a string resource id,
     * resolved to the stored key through context, with the type code that getters check and parcel
     * records carry. An id missing here makes findPref throw, so getters return their default and
     * setters store nothing; entries built with only an id are booleans defaulting to true.
     */
    public static final Pref[] prefs = {
    		new Pref(R.string.pref_main_last_executed_version_number, Pref.TYPE_INT),
    		new Pref(R.string.pref_main_last_confirmed_main_activity_splash, Pref.TYPE_INT),
    		new Pref(R.string.pref_main_bg_color1, Pref.TYPE_INT),
    		new Pref(R.string.pref_main_bg_color2, Pref.TYPE_INT),
    		new Pref(R.string.pref_main_compatible_app_list, Pref.TYPE_STRING),
    		new Pref(R.string.pref_main_close_launcher_after_applet_start, Pref.TYPE_BOOLEAN),
    		new Pref(R.string.pref_chrono_keep_screen_on, Pref.TYPE_BOOLEAN),
    		new Pref(R.string.pref_chrono_use_volume_buttons_key), // this is a boolean
    		new Pref(R.string.pref_compass_keep_screen_on, Pref.TYPE_BOOLEAN),
    		new Pref(R.string.pref_flashlight_color1, Pref.TYPE_INT),
    		new Pref(R.string.pref_flashlight_color2, Pref.TYPE_INT),
    		new Pref(R.string.pref_flashlight_flash_type, Pref.TYPE_INT),
    		new Pref(R.string.pref_flashlight_last_confirmed_splash_dialog, Pref.TYPE_INT),
    		new Pref(R.string.pref_flashlight_bg_color, Pref.TYPE_STRING),
    		new Pref(R.string.pref_flashlight_use_screen_light, Pref.TYPE_BOOLEAN),
    		new Pref(R.string.pref_flashlight_enable_camera_flash, Pref.TYPE_BOOLEAN),
    		new Pref(R.string.pref_flashlight_flash_use_start_preview, Pref.TYPE_BOOLEAN),
    		new Pref(R.string.pref_flashlight_set_max_bright, Pref.TYPE_BOOLEAN),
    		new Pref(R.string.pref_flashlight_use_volume_buttons_key), // this is a boolean
    		new Pref(R.string.pref_level_last_confirmed_splash_dialog, Pref.TYPE_INT),
    		new Pref(R.string.pref_level_keep_screen_on, Pref.TYPE_BOOLEAN),
    		new Pref(R.string.pref_level_calibration_x, Pref.TYPE_FLOAT),
    		new Pref(R.string.pref_level_calibration_y, Pref.TYPE_FLOAT),
    		new Pref(R.string.pref_magglass_keep_screen_on, Pref.TYPE_BOOLEAN),
    		new Pref(R.string.pref_magglass_last_zoom_value, Pref.TYPE_INT),
    		new Pref(R.string.pref_magglass_rotation, Pref.TYPE_STRING),
    		new Pref(R.string.mirror_keep_screen_on, Pref.TYPE_BOOLEAN),
    		new Pref(R.string.pref_ruler_type, Pref.TYPE_INT),
    		new Pref(R.string.pref_ruler_calibration, Pref.TYPE_FLOAT),
    		new Pref(R.string.pref_ruler_calibration_diagonal, Pref.TYPE_FLOAT),
    		new Pref(R.string.pref_ruler_last_confirmed_splash_dialog, Pref.TYPE_INT),
    		new Pref(R.string.pref_ruler_keep_screen_on, Pref.TYPE_BOOLEAN),
    		new Pref(R.string.pref_timer_last_used_time, Pref.TYPE_STRING),
    		new Pref(R.string.pref_timer_start_with_last_value, Pref.TYPE_BOOLEAN),
    		new Pref(R.string.pref_timer_keep_screen_on, Pref.TYPE_BOOLEAN),
    		new Pref(R.string.pref_timer_max_alarm_volume, Pref.TYPE_BOOLEAN),
    		new Pref(R.string.pref_timer_alarm_use_speaker, Pref.TYPE_BOOLEAN),
    		new Pref(R.string.pref_speaker_saved_volume, Pref.TYPE_INT),
    		new Pref(R.string.pref_speaker_saved_is_on, Pref.TYPE_BOOLEAN),
    		new Pref(R.string.pref_timer_enable_vibration, Pref.TYPE_BOOLEAN),
    		new Pref(R.string.pref_timer_alarm_duration, Pref.TYPE_STRING),
    		new Pref(R.string.pref_calculator_btn_vibration_feedback, Pref.TYPE_BOOLEAN),
    		new Pref(R.string.pref_calc_scientific_layout, Pref.TYPE_BOOLEAN),
    		new Pref(R.string.pref_calc_last_confirmed_splash_dialog, Pref.TYPE_INT),
    		new Pref(R.string.pref_calculator_keep_screen_on, Pref.TYPE_BOOLEAN),
    		new Pref(R.string.pref_calculator_result_precision, Pref.TYPE_STRING),
    		new Pref(R.string.pref_mirror_keep_screen_on, Pref.TYPE_BOOLEAN),
    		new Pref(R.string.pref_unitconverter_openvkeyboard, Pref.TYPE_BOOLEAN)
    };
    
    
    /**
     * An example method to safely retrieve an integer preference
     * @return the stored value, or 0 on error
     */
    public static int getStoredVersionCode() {
        // A null fallback makes readInt use the entry's own default, 0 for this int entry, so the
        // result is 0 until a version is stored.
        return readInt(R.string.pref_main_last_executed_version_number, null);
    }
    
    public static int getFlashType() {
        return readInt(R.string.pref_flashlight_flash_type, -100);
    }

	/**
	 * Returns 0 when the id is unknown, its Pref is not TYPE_INT, or the stored value is not an
	 * int. A null fallback means the Pref default, which is 0 for int prefs. So getFlashType
	 * yields -100 only while its key is absent.
	 */
	private static int readInt(final int id, final Integer fallback) {
        int ret = 0;
        try {
        	Pref p = findPref(id);
            
            if (p.type == Pref.TYPE_INT) {
                // Example: with fallback -100 and no stored key the result is -100; with a stored
                // 3 it is 3 whatever fallback is given.
                ret = (null == fallback ? sharedPrefs.getInt(context.getString(p.keyId), (int)p.defaultValue) : sharedPrefs.getInt(context.getString(p.keyId), fallback));
            } else {
                Log.logError("SwissPreferences", "wrong type for id " + id);
            }
        } catch (Exception ignored) {
            // nothing to do, just returning 0
        }
        return ret;
    }

    /**
     * An example method to safely set an integer preference
     * @param id the preference id
     * @param value the new value to be saved
     */
    public static void setInt(int id, int value) {
        // No type check is made here, so the int is stored under the entry's key whatever type the
        // entry declares; commit writes synchronously and its result is ignored. An unknown id or
        // unset static fields end in the catch with nothing saved.
        try {
        	Pref p = findPref(id);
            sharedPrefs.edit().putInt(context.getString(p.keyId), value).commit();
        } catch (Exception e) {
            // nothing to do, just returning
        }
    }

    /**
     * An example method to safely set a boolean preference
     * @param id the preference id
     * @param value the new value to be saved
     */
    public static void setBoolean(int id, boolean value) {
        // As in setInt, the declared type of the entry is not checked, and an unknown id saves
        // nothing.
        try {
        	Pref p = findPref(id);
            sharedPrefs.edit().putBoolean(context.getString(p.keyId), value).commit();
        } catch (Exception e) {
            // nothing to do, just returning
        }
    }

    /**
     * Used only through CREATOR; it sets no static fields, so it relies on an earlier public
     * constructor call for the preferences and context, and merges the parcel's records into them.
     */
    private SwissPreferences(final Parcel in) {
        loadFromParcel(in);
    }

    // only keys that are not stored yet are taken from the parcel
    private static void loadFromParcel(final Parcel in) {
        // One editor gathers every merged value so all of them are committed together after the
        // loop.
        final SharedPreferences.Editor e = sharedPrefs.edit();
        // More than 4 bytes must remain, that is more than a lone magic int; with exactly 4 bytes
        // left the loop stops without reading them.
        while (in.dataAvail() > 4) {
            try {
                int magic = in.readInt();
                // A mismatch means the stream is not at a record start; reading stops, but records
                // already gathered are still committed.
                if (magic != 0x75BCD15) {
                    Log.logError(">>>", "Wrong magic number");
                    break;
                }
                String key = in.readString();
                int type = in.readInt();
                // Checked before any put, so a value already on the device always wins over the
                // parcel's.
                boolean isNew = !sharedPrefs.contains(key);
                // Codes match Pref's constants (1 boolean, 2 float, 3 int, 4 long, 5 string), and
                // each case reads the value as writeToParcel wrote it, a boolean as int 1 or 0.
                switch (type) {
                    case 1: {
                            boolean val = in.readInt() != 0;
                            if (isNew) e.putBoolean(key, val);
                        }
                        break;
                    case 2: {
                            float val = in.readFloat();
                            if (isNew) e.putFloat(key, val);
                        }
                        break;
                    case 3: {
                            int val = in.readInt();
                            if (isNew) e.putInt(key, val);
                        }
                        break;
                    case 4: {
                            long val = in.readLong();
                            if (isNew) e.putLong(key, val);
                        }
                        break;
                    case 5: {
                            String val = in.readString();
                            if (isNew) e.putString(key, val);
                        }
                        break;
                    // An unknown type leaves its value unread, so the next pass reads that value
                    // as the magic and usually stops there.
                    default:
                        break;
                }
            } catch (Exception ex) {
                // skip this record and go on
                continue;
            }
        }
        // Only keys that were absent when their record was read are written here; stored keys keep
        // their values.
        e.commit();
    }

    /**
     * Resolves a resource id to its registry entry by a linear scan, first match winning; the
     * stored value is read and its class tested beforehand only to drive logging calls, which do
     * not change the result. An id absent from prefs throws, and each caller catches it.
     */
    private static Pref findPref(int id) throws Exception {
        Log.logDivider();
        Object o = sharedPrefs.getAll().get(context.getString(id));
        if (null != o){
            if (o instanceof String) {
                Log.logDivider();
            } else if (o instanceof Integer) {
                Log.logDivider();
            } else if (o instanceof Boolean) {
                Log.logDivider();
            } else if (o instanceof Float) {
                Log.logDivider();
            } else if (o instanceof Long) {
                Log.logDivider();
            } else {
                Log.logDivider();
            }
        }
        for (int i = 0; i < prefs.length; i++) {
        	Pref p = prefs[i];
            if (p.keyId == id) {
                return p;
            }
        }
        throw new Exception("pref id " + id + " not found");
    }

    /**
     * Returns false for an unknown id, a non-boolean entry or a stored non-boolean value; an
     * absent key yields the entry's default, true for the two entries built with only an id.
     */
    public static boolean getBoolean(int id) {
        boolean ret = false;
        try {
        	Pref p = findPref(id);
            
            if (p.type == Pref.TYPE_BOOLEAN) {
                Log.logBlank();
                ret = sharedPrefs.getBoolean(context.getString(p.keyId), p.isDefaultTrue());
            } else {
                Log.logError("SwissPreferences", "wrong type for id " + id);
            }
        } catch (Exception ignored) {
            // nothing to do, just returning false
        }
        return ret;
    }

    /*
     * All methods pertaining implementation of Parcelable
     */

    @Override
    public int describeContents() {
        // No file descriptors are written, only plain values.
        return 0;
    }

    /**
     * Writes one record per registry entry whose key is currently stored, in table order: the
     * magic int, the key, the type code, then the value, the layout loadFromParcel reads back.
     * Absent keys produce nothing, so an empty preference file gives an empty parcel.
     */
    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        Log.logBlank();
        for (int i = 0; i < prefs.length; i++) {
        	Pref p = prefs[i];
            String key = context.getString(p.keyId);
            if (sharedPrefs.contains(key)) {
                out.writeInt(0x75BCD15);   // magic indicates the beginning of a complete record
                out.writeString(key);
                out.writeInt(p.type);
                switch (p.type) {
                    // Each getter's default goes unused because the key is known to be present;
                    // booleans go out as int 1 or 0 since loadFromParcel reads them with readInt.
                    case 1: out.writeInt(sharedPrefs.getBoolean(key, p.isDefaultTrue()) ? 1 : 0); break;
                    case 2: out.writeFloat(sharedPrefs.getFloat(key, (float)p.defaultValue)); break;
                    case 3: out.writeInt(sharedPrefs.getInt(key, (int)p.defaultValue)); break;
                    case 4: out.writeLong(sharedPrefs.getLong(key, (long)p.defaultValue)); break;
                    case 5: out.writeString(sharedPrefs.getString(key, p.defaultString)); break;
                }
            }
        }
    }

    /**
     * Each createFromParcel merges the parcel's records into the static preferences; the returned
     * instance only wraps that shared state.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return new SwissPreferences(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new SwissPreferences[size];
        }
    };
    
    /**
     * One registry entry: the resource id of its key, a type code from the constants below, a
     * default held as a double so int, float and long readers can cast it, and an empty-string
     * default for strings.
     */
    public static class Pref {
    	int keyId;
    	int type;
    	double defaultValue;
    	String defaultString;
    	
    	private static final int TYPE_BOOLEAN = 1;
    	private static final int TYPE_INT = 3;
    	private static final int TYPE_FLOAT = 2;
    	private static final int TYPE_LONG = 4;
    	private static final int TYPE_STRING = 5;
    	
    	/**
    	 * Create a new boolean preference that defaults to true
    	 * @param k the key id from the string resources
    	 */
    	public Pref(int k) {
    		this(k, TYPE_BOOLEAN);
    		// Runs after the two-argument constructor has set 0, overriding it so isDefaultTrue
    		// returns true.
    		defaultValue = 1;
    	}
    	
    	/**
    	 * Create a new preference with the right key and type
    	 * @param k the key id from the string resources
    	 * @param t the type as an int (see static fields)
    	 */
    	public Pref(int k, int t) {
    		keyId = k; type = t;
    		defaultValue = 0;
    		defaultString = "";
    	}
    	
    	/**
    	 * Any non-zero default counts as true, for example the 1 set by the one-argument
    	 * constructor.
    	 */
    	public final boolean isDefaultTrue() { return defaultValue != 0;};

    }
}
