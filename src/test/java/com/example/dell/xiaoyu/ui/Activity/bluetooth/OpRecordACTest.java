package com.example.dell.xiaoyu.ui.Activity.bluetooth;

import static org.junit.Assert.assertTrue;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.personal.LockInformationAC;

import org.junit.Test;

import lock.BleLock;

/** Job 19: the records a lock kept are fetched over Bluetooth, reported and listed, and the lock is cleared. */
public class OpRecordACTest extends AppTest {

    @Test
    public void theLocksRecordsAreReportedAndListed() throws Exception {
        String phone = newPhone();
        signedIn(phone);
        BleLock lock = bindLock("C8:47:8C:00:19:01");
        lock.records.add(BleLock.record(1, 3));
        LockInformationAC info = openLock(lock);
        click(info, R.id.op_record);
        OpRecordAC records = next(info, OpRecordAC.class);
        waitFor("the record listed", () -> shows(records.getWindow().getDecorView(), "3号指纹开锁"));
        assertTrue(lock.records.isEmpty());
    }
}
