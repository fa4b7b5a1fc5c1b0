/*
 * Lets the user pick one camera from a flat string array of camera names, shown as two lists:
 * groups in one, the models of the chosen group in the other. The constructor finds where each
 * group starts in the flat array, turns the incoming camera ID into a group and model position,
 * and fills both lists. Tapping a group refills the model list with that group's slice. Tapping a
 * model reports the flat index through the listener and closes the dialog. While the dialog is
 * open the process default locale is English, and the earlier one is restored when it closes.
 */
package net.galdero.dev.magic_cinema_viewfinder_free.widgers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.galdero.dev.magic_cinema_viewfinder_free.MenuWithSelectedItemAdapter;
import net.galdero.dev.magic_cinema_viewfinder_free.R;

public class CameraSelectDialog_DoubleTable extends AppCompatDialog {

    ListView listModels;
    private int preSelectedGroupPosition;
    private int currentGroupPosition = 0;
    private int currentModelPosition = 0;
    private List<String> groupsNamesArrayList = new ArrayList<>();
    private List<String> modelsNamesArrayList = new ArrayList<>();
    private int[] groupLeadIndexes;
    private String[] cameraNames = new String[]{};
    private int preSelectedModelPosition = 0;
    MenuWithSelectedItemAdapter menuGroupsAdapter;
    MenuWithSelectedItemAdapter menuModelsAdapter;
    private WeakReference<Context> context;

    /**
     * currentID is an index into the full cameras array, and the listener gets an index of the
     * same kind back.
     */
    public CameraSelectDialog_DoubleTable(final Context context, String mTitle, int currentID, final OnCameraSelectedListener listener){
        super(context, R.style.MyDialog_SmallerHeight);
        setContentView(R.layout.cam_select_layout_double_table);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.TOP;
        getWindow().setAttributes(wmlp);
        setTitle(mTitle);
        setCancelable(true);
        this.context = new WeakReference<Context>(context);
        final Locale loc = Locale.getDefault();
        // Locale.setDefault changes the default for the whole process, not just this dialog, so
        // the value saved in loc has to be restored on every way out.
        Locale.setDefault(Locale.ENGLISH);
        ListView listGroups = (ListView) findViewById(R.id.camGroupSelectView);
        listModels = (ListView) findViewById(R.id.camModelSelectView);
        // The order matters: parseGroups needs cameraNames, and convertIntoMenuPositions needs
        // groupLeadIndexes.
        cameraNames = context.getResources().getStringArray(R.array.cameras);
        groupsNamesArrayList = parseGroups();
        convertIntoMenuPositions(currentID);
        // The starting selection is kept apart from the current one so that coming back to the
        // starting group highlights and scrolls to the original model again.
        preSelectedGroupPosition = currentGroupPosition;
        preSelectedModelPosition = currentModelPosition;
        menuGroupsAdapter = new MenuWithSelectedItemAdapter(context, groupsNamesArrayList, currentGroupPosition);
        menuModelsAdapter = new MenuWithSelectedItemAdapter(context, modelsNamesArrayList, currentModelPosition);
        listGroups.setAdapter(menuGroupsAdapter);
        listModels.setAdapter(menuModelsAdapter);
        // The model adapter was created from the still-empty initial list, so this call is what
        // first fills it with the current group's slice.
        updateModelsListAsPerGroup();

        // Posted so the scroll runs on a later pass of the UI thread, after the dialog's views
        // have been set up.
        listGroups.post(new Runnable() {
            @Override
            public void run() {
                listGroups.smoothScrollToPosition(currentGroupPosition);
            }
        });
        listGroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentGroupPosition = position;
                // Reset here, but updateModelsListAsPerGroup replaces it with the remembered model
                // for the starting group, or with -1 for any other group.
                currentModelPosition = 0;
                updateModelsListAsPerGroup();
                menuGroupsAdapter.setPreselection(currentGroupPosition);
                menuGroupsAdapter.notifyDataSetChanged();
            }
        });
        final CameraSelectDialog_DoubleTable dialog = this;
        listModels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts from the top of the current group's slice, so it is added to
                // that group's lead index to rebuild the flat ID.
                listener.cameraSelected(complileCameraID(currentGroupPosition, position));
                Locale.setDefault(loc);
                dialog.cancel();
            }
        });
        // Closed with or without a choice, the dialog gives back the saved locale.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Locale.setDefault(loc);
            }
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Targets 580 by 360 dp, clamped to the screen. At density 2.0 that is 1160 by 720 px, so
        // a 1080 px wide screen gets a 1080 px wide dialog.
        int dialogWidth = getRealPixelsFromDP(580);
        int dialogHeight = getRealPixelsFromDP(360);
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        getWindow().setLayout(Math.min(dialogWidth, screenWidth), Math.min(dialogHeight, screenHeight));
    }

    private static int getRealPixelsFromDP(int dp){

        double dpCoeff = Resources.getSystem().getDisplayMetrics().density;
        if (dpCoeff == 0)
            throw new IllegalArgumentException("dpCoeff is zero");
        // The cast truncates toward zero: 580 dp at density 1.5 gives 870 px, and 581 dp gives 871
        // (871.5 truncated).
        return (int) (dp * dpCoeff);
    }

    private void updateModelsListAsPerGroup(){
        // The last group runs to the end of cameraNames. For example, leads {0, 5, 9} in 12 cameras make
        // group 1 rows 5..8 and group 2 rows 9..11.
        int nextLeadIndex = currentGroupPosition == groupLeadIndexes.length - 1 ? cameraNames.length : groupLeadIndexes[currentGroupPosition + 1];
        String[] splits = Arrays.copyOfRange(cameraNames, groupLeadIndexes[currentGroupPosition], nextLeadIndex);
        modelsNamesArrayList = Arrays.asList(splits);
        // Only the starting group gets a model highlighted. The scroll is posted with a 100 ms
        // delay, so it runs after this method has refilled the adapter below.
        if (currentGroupPosition == preSelectedGroupPosition){
            currentModelPosition = preSelectedModelPosition;
            listModels.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listModels.smoothScrollToPosition(currentModelPosition);
                }
            }, 100 );

        } else {
            // -1 is not a row position, so in any other group no model is passed as the selection.
            currentModelPosition = -1;
        }
        menuModelsAdapter.setPreselection(currentModelPosition);
        // The adapter is emptied and refilled by appending each name at its current end, followed
        // by a single notifyDataSetChanged.
        menuModelsAdapter.clear();
        if (modelsNamesArrayList != null)
            for (String name : modelsNamesArrayList)
                menuModelsAdapter.insert(name, menuModelsAdapter.getCount());
        menuModelsAdapter.notifyDataSetChanged();
    }

    private List<String> parseGroups(){
        String[] leadNames = context.get().getResources().getStringArray(R.array.camera_group_lead_names);
        groupLeadIndexes = new int[leadNames.length];
        int j = 0;
        // find the index of each group's first camera in the full camera list
        for (int i = 0; i < leadNames.length; ++i){
            // j never goes back, so the lead names must appear in cameraNames in the same order. A
            // lead that is missing or out of order runs j past the end and throws
            // ArrayIndexOutOfBoundsException. Two equal consecutive leads get the same index,
            // because j is not advanced after a match, and that leaves an empty group.
            while (!leadNames[i].equals(cameraNames[j])){++j;}
            groupLeadIndexes[i] = j;
        }
        // Position i of the returned names is used together with groupLeadIndexes[i], so the two
        // resource arrays must line up.
        return new ArrayList<>(Arrays.asList(context.get().getResources().getStringArray(R.array.camera_group_names)));
    }

    private int complileCameraID(int groupNumber, int modelNumber){
        // With leads {0, 5, 9}, group 1 and model 2 give camera 7.
        return groupLeadIndexes[groupNumber] + modelNumber;
    }

    private void convertIntoMenuPositions(int currentCamID){
        // Picks the last group whose lead is at or below the ID, and defaults to the last group
        // when no lead is higher. With leads {0, 5, 9}, ID 7 stops at i = 2 and gives group 1,
        // model 2. ID 10 finds no higher lead and gives group 2, model 1. An ID below the first
        // lead gives group -1, and the array lookup below then throws.
        int groupNumber = groupLeadIndexes.length - 1;
        for (int i = 0; i < groupLeadIndexes.length; ++i)
            if (groupLeadIndexes[i] > currentCamID) {
                groupNumber = i - 1;
                break;
            }
        currentGroupPosition = groupNumber;
        currentModelPosition = currentCamID - groupLeadIndexes[currentGroupPosition];
    }

    /**
     * Receives the index of the chosen camera in the full cameras array.
     */
    public interface OnCameraSelectedListener {
        void cameraSelected(int camID);
    }

}
