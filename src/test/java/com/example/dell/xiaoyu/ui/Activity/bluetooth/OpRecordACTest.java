package com.example.dell.xiaoyu.ui.Activity.bluetooth;

import static org.junit.Assert.assertTrue;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.personal.LockInformationAC;
import com.example.dell.xiaoyu.ui.Activity.personal.LockRecordAC;
import com.example.dell.xiaoyu.ui.Activity.personal.LockSetAC;

import org.junit.Test;

import lock.BleLock;

/**
 * The records a lock kept are fetched over Bluetooth, reported and listed, and the lock is
 * cleared; its openings and closings, with who, in the lock's operation log (from the lock screen and its settings).
 */
public class OpRecordACTest extends AppTest {

    @Test
    public void theLocksRecordsAreReportedAndListed() throws Exception {
        String phone = newPhone();
        signedIn(phone);
        BleLock lock = bindLock("C8:47:8C:00:19:01");
        lock.records.add(BleLock.record(1, 3));
        lock.records.add(BleLock.record(4, 1));
        LockInformationAC info = openLock(lock);
        click(info, R.id.op_record);
        OpRecordAC records = next(info, OpRecordAC.class);
        waitFor("the record listed", () -> shows(records.getWindow().getDecorView(), "3号指纹开锁"));
        assertTrue(lock.records.isEmpty());
        waitForReplies();
        click(info, R.id.record);
        operations(next(info, LockRecordAC.class), phone);
        click(info, R.id.toolbar_menu);
        LockSetAC settings = next(info, LockSetAC.class);
        click(settings, R.id.re_op);
        operations(next(settings, LockRecordAC.class), phone);
    }

    /** The log lists the closing by the owner (the phone's account) and the opening by fingerprint 3. */
    private static void operations(LockRecordAC log, String owner) {
        android.view.View list = log.findViewById(R.id.lock_record_recyclerView);
        waitFor("the operations", () -> shows(list, owner) && shows(list, "3号指纹"));
        assertTrue(shows(row(list, owner), "关锁") && shows(row(list, "3号指纹"), "开锁"));
    }
}
