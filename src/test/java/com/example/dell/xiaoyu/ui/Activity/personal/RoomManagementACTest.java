/*
 * Tests the rooms of a place: adding a room from a preset label or a custom name, renaming it,
 * deleting rooms, and moving a lock into a room. ownersPlace() gives each test a signed-in user
 * whose family 老宅 holds the lock 前门 in no room, and rooms() signs in and opens room management for
 * that place. Rooms needed up front are created with direct server calls using
 * BaseActivity.userId. When a screen finishes, its result is passed back up the stack in order
 * (room to labels to room management) before the list is checked. The server's findDeviceInfo
 * reply is checked alongside what the list shows.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lock.BleLock;

/** A place's rooms: adding one from a label with its locks, renaming, deleting, and moving a lock to a room. */
public class RoomManagementACTest extends AppTest {

    @Test
    public void aRoomIsAddedFromALabelWithALock() throws Exception {
        String phone = newPhone(), place = ownersPlace(phone);
        RoomManagementAC rooms = rooms(phone, place);
        View list = rooms.findViewById(R.id.re_home_name);
        click(rooms, R.id.iv_add_room);
        NewRoomLabelAC labels = next(rooms, NewRoomLabelAC.class);
        // The label grid is filled from a request, so the test waits for the 书房 label before
        // tapping it.
        waitFor("the labels", () -> shows(labels.findViewById(R.id.new_room_tag_gridView), "书房"));
        clickRow(labels.findViewById(R.id.new_room_tag_gridView), "书房", false);
        NewRoomAC room = next(labels, NewRoomAC.class);
        // The tapped label becomes the new room's name.
        assertEquals("书房", ((TextView) room.findViewById(R.id.room_name)).getText().toString());
        View locks = room.findViewById(R.id.re_lock_list);
        waitFor("the place's lock", () -> shows(locks, "前门"));
        clickRow(locks, "前门", false);
        // Tapping the lock row selects it, and the counter text reflects one selected device.
        assertEquals("已选择1个设备", ((TextView) room.findViewById(R.id.tv_mun)).getText().toString());
        click(room, R.id.btn_create_room_right);
        waitFor("the room saved", room::isFinishing);
        returnResult(labels, room);
        // Results are returned innermost first, room to labels and then labels to room management,
        // which mirrors how the screens stacked.
        returnResult(rooms, labels);
        // The list shows the room with its device count; 设备1 reflects the single lock moved into
        // it.
        waitFor("the new room", () -> shows(list, "书房") && shows(list, "设备1"));
        assertTrue(post("enterprise/deviceLocation/findDeviceInfo", "companyCode", place).contains("\"location_name\":\"书房\""));
        click(rooms, R.id.room_manager_back);
        // Leaving room management puts the room count in the result's num extra; the default of 0
        // would mean the extra is missing.
        assertEquals(1, shadowOf(rooms).getResultIntent().getIntExtra("num", 0));
    }

    @Test
    public void aRoomIsRenamedAndACustomNameChecked() throws Exception {
        String phone = newPhone(), place = ownersPlace(phone);
        // The room is created on the server directly with no devices, so the test starts from an
        // existing room.
        post("enterprise/userLocation/createRoom", "companyCode", place, "locationName", "客厅", "userId", BaseActivity.userId, "deviceCodes", "");
        RoomManagementAC rooms = rooms(phone, place);
        View list = rooms.findViewById(R.id.re_home_name);
        waitFor("the room", () -> shows(list, "客厅"));
        clickRow(list, "客厅", false);
        NewRoomAC room = next(rooms, NewRoomAC.class);
        waitFor("the place's lock", () -> shows(room.findViewById(R.id.re_lock_list), "前门"));
        click(room, R.id.ly_room_name);
        // An empty name in the rename prompt is rejected with the length toast.
        answer("");
        assertEquals("房间名称为1-12个字", ShadowToast.getTextOfLatestToast());
        answer("大客厅");
        click(room, R.id.btn_create_room_right);
        waitFor("the room saved", room::isFinishing);
        returnResult(rooms, room);
        waitFor("the new name", () -> shows(list, "大客厅"));
        click(rooms, R.id.iv_add_room);
        NewRoomLabelAC labels = next(rooms, NewRoomLabelAC.class);
        click(labels, R.id.tv_my_tag);
        // A name of one space is rejected too, so blank input counts as empty here.
        answer(" ");
        assertEquals("房间名称为1-12个字", ShadowToast.getTextOfLatestToast());
        answer("阁楼");
        // A valid custom name is handed to the new-room screen in its location_name extra.
        assertEquals("阁楼", next(labels, NewRoomAC.class).getIntent().getStringExtra("location_name"));
    }

    @Test
    public void roomsAreDeletedButOneStays() throws Exception {
        String phone = newPhone(), place = ownersPlace(phone);
        for (String name : new String[]{"客厅", "卧室"}) {
            // Two rooms are created so deleting one can be tried while another remains.
            post("enterprise/userLocation/createRoom", "companyCode", place, "locationName", name, "userId", BaseActivity.userId, "deviceCodes", "");
        }
        RoomManagementAC rooms = rooms(phone, place);
        View list = rooms.findViewById(R.id.re_home_name);
        waitFor("the rooms", () -> shows(list, "卧室"));
        // 客厅 is tapped with true and 卧室 with false, which selects both; deleting every room is
        // then refused with a toast.
        clickRow(list, "客厅", true);
        clickRow(list, "卧室", false);
        click(rooms, R.id.ly_delete);
        assertEquals("设备位置至少要保留一个", ShadowToast.getTextOfLatestToast());
        // Tapping 客厅 again leaves only 卧室 selected, so the confirmed delete removes just that
        // room.
        clickRow(list, "客厅", false);
        click(rooms, R.id.ly_delete);
        answer(null, "确定");
        waitFor("the room gone", () -> !shows(list, "卧室"));
        assertTrue(shows(list, "客厅"));
        // The deleted room must be gone from the server's reply as well as from the list.
        assertTrue(!post("enterprise/userLocation/findDeviceInfo", "companyCode", place).contains("卧室"));
    }

    @Test
    public void aLockIsMovedToAnotherRoom() throws Exception {
        String phone = newPhone();
        signedIn(phone);
        String place = family("老宅");
        post("enterprise/userLocation/createRoom", "companyCode", place, "locationName", "书房", "userId", BaseActivity.userId, "deviceCodes", "");
        // The lock is bound to the place with location 0, that is, in no room, before it is moved.
        BleLock lock = bindLock("C8:47:8C:00:24:01", place, "0");
        LockInformationAC info = openLock(lock);
        click(info, R.id.toolbar_menu);
        LockSetAC settings = next(info, LockSetAC.class);
        click(settings, R.id.re_room);
        RoomLocationManageAC move = next(settings, RoomLocationManageAC.class);
        View list = move.findViewById(R.id.room_loc_recycler);
        waitFor("the rooms", () -> shows(list, "书房"));
        clickRow(list, "书房", false);
        click(move, R.id.room_loc_btn_right);
        waitFor("the move", move::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The server must now report the lock in 书房.
        assertTrue(post("enterprise/deviceLocation/findDeviceInfo", "companyCode", place).contains("\"location_name\":\"书房\""));
    }

    @Test
    public void aLockWithoutRoomNeedsOnePicked() throws Exception {
        String place = ownersPlace(newPhone());
        // as the lock's settings open it for a lock in no room
        RoomLocationManageAC move = start(RoomLocationManageAC.class, new Intent(RuntimeEnvironment.getApplication(), RoomLocationManageAC.class)
                .putExtra("companyCode", place).putExtra("location_id", "0").putExtra("device_code", "c8:47:8c:00:24:02"));
        waitForReplies();
        click(move, R.id.room_loc_btn_right);
        assertEquals("请选择房间", ShadowToast.getTextOfLatestToast());
        // With no room picked, the confirm button only shows a toast, and the result stays
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(move).getResultCode());
    }

    /** A new user of the phone, signed in, with the family 老宅 holding the lock 前门 (in no room); the place's code. */
    private static String ownersPlace(String phone) throws Exception {
        signedIn(phone);
        String place = family("老宅");
        wifiLock(place, "前门");
        return place;
    }

    /** The home's room settings of the owner's place. */
    private static RoomManagementAC rooms(String phone, String place) {
        HomeFragmentAC home = login(phone, "abc12345");
        // Waits until the home screen shows 老宅 as its current place, so the settings button opens
        // that place's rooms.
        waitFor("the place", () -> "老宅".contentEquals(((TextView) home.findViewById(R.id.tv_home)).getText()));
        click(home, R.id.re_main_set);
        RoomManagementAC rooms = next(home, RoomManagementAC.class);
        // Guards that room management was opened for the place the test set up.
        assertEquals(place, rooms.getIntent().getStringExtra("companyCode"));
        return rooms;
    }
}
