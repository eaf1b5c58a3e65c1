/*
 * Robolectric tests for the photo sheet and camera sheet actions, run at a fixed 360 by 640 dp
 * xhdpi screen, with the CameraStandIn shadow in place of the platform camera. Each test starts in
 * the purchased state and fires a configured bundle through TaskerHost. The tests then check the
 * image that was picked, the photo file that was written, or how activity results that carry no
 * data are answered.
 */
package com.solvonex.mowen.sceneplugin;

import static com.solvonex.mowen.sceneplugin.Steps.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.widget.GridView;

import com.solvonex.mowen.sceneplugin.action.PhotoSheetActivity;
import com.solvonex.mowen.sceneplugin.sheet.CameraSheetActivity;
import com.solvonex.mowen.sceneplugin.ui.CameraSheetEditActivity;
import com.solvonex.mowen.sceneplugin.ui.PhotoSheetEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import host.CameraStandIn;
import host.TaskerHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {CameraStandIn.class})
public class PhotoCameraTest {
    private final TaskerHost host = new TaskerHost();

    @Before
    public void setUp() {
        Steps.purchase(true);
    }

    @Test
    public void photoSheetShowsTheImagesAndAnswersTheChosenOne() throws Exception {
        TaskerHost.Result saved = host.configure(props("screen", PhotoSheetEditActivity.class.getName(), "set.message", "Pick",
                "set.timeSeekBar", "6", "set.type_spinner", "1", "set.cameraSwitch", "true", "set.pictureSwitch", "true"));
        // The media prop supplies a PNG from the resources as the gallery content, and the click
        // prop taps a view of class ImageView.
        TaskerHost.Fired fired = host.fire(props("media", "src/main/res/drawable/screenshot_command.png",
                "click", "class:ImageView"), saved.bundle);
        // The camera and picker tiles, then the image
        GridView tiles = (GridView) ((ViewGroup) ((ViewGroup) fired.root.findViewById(R.id.photoSheet)).getChildAt(0)).getChildAt(1);
        // Both switches are true and one media image is offered, which gives the count of 3.
        assertEquals(3, tiles.getAdapter().getCount());
        // The picked image comes back as the media content URI with row 1.
        assertEquals("[result code -1, variables {%ps_command=content://media/external/images/media/1}]", host.completions.toString());
        assertEquals("[photosheetcommand=:=content://media/external/images/media/1]", host.commands.toString());
    }

    @Test
    public void cameraSheetSavesThePhotoAndAnswersItsPath() throws Exception {
        // The photo_switch tap moves the sheet to the front camera before the shutter is pressed.
        TaskerHost.Fired fired = host.fire(props("click", "photo_switch"),
                host.configure(props("screen", CameraSheetEditActivity.class.getName())).bundle);
        CameraSheetActivity.SheetFragment sheet = ((CameraSheetActivity) fired.activity).sheet;
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, sheet.fragment.getCameraId());

        // handleClick is called directly with the shutter view, and idling then lets the saved
        // photo's answer arrive.
        sheet.handleClick(fired.root.findViewById(R.id.photo_shutter));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        String completion = host.completions.get(0);
        // Takes the text after %cas_path=, which is 10 characters, up to the closing brace; for
        // example, '{%cas_path=/x/a.jpg}' yields /x/a.jpg.
        String path = completion.substring(completion.indexOf("%cas_path=") + 10, completion.length() - 1);
        assertTrue(path.endsWith(".jpg"));
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void cameraOrPickerAnswerWithoutAUriLeavesThePathUnset() throws Exception {
        TaskerHost.Fired fired = host.fire(props(), host.configure(props("screen", PhotoSheetEditActivity.class.getName(), "set.message", "Pick")).bundle);
        PhotoSheetActivity sheet = (PhotoSheetActivity) fired.activity;
        // Request code 88 with an empty intent leaves the sheet running.
        sheet.onActivityResult(88, Activity.RESULT_OK, new Intent());
        assertTrue(!sheet.isFinishing());
        // Request code 8 with no data URI ends the sheet and answers Not Set once the looper runs.
        sheet.onActivityResult(8, Activity.RESULT_OK, new Intent());
        Steps.idle();
        assertEquals("[result code -1, variables {%ps_command=Not Set}]", host.completions.toString());
    }
}
