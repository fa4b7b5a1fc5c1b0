package net.galdero.dev.magic_cinema_viewfinder_free;

/**
 * The app's preferences.
 */
public class Global {

    /** edit sticky values with a long click on the wheel's pointer rather than a click */
    public static boolean global_pref_long_click_edit_sticky = false;

    /** ask before a sticky value is added or erased */
    public static boolean global_pref_prompt_when_editing = true;

    /** darken the preview outside the frame guide rather than outside the frame */
    public static boolean crop_images_to_frame_guide = false;
}
