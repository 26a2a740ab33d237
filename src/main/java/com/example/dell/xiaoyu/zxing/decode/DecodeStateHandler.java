/*
 * Runs a scan loop between the thread that built this handler and a DecodeThread with its own
 * looper. The camera sends each preview frame to the decode thread as a decode message, and the
 * decode thread answers decode_succeeded or decode_failed. A failure requests the next frame. A
 * success sets the state to SUCCESS and pauses the loop until restart_preview arrives.
 * stopDecoding ends the decode thread and removes answers that are already queued.
 */
package com.example.dell.xiaoyu.zxing.decode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The scan loop shared by CaptureActivityHandler and ScanActivityHandler: runs on the main thread,
 * asks the camera for one preview frame at a time and hands it to a decode thread; a frame that
 * does not decode asks for the next one, a decoded one goes to the screen.
 */
abstract class DecodeStateHandler extends Handler {

    /**
     * PREVIEW means a frame request is outstanding, SUCCESS that the loop is paused after a
     * result, and DONE that decoding has stopped.
     */
    private static final int PREVIEW = 0;
    private static final int SUCCESS = 1;
    private static final int DONE = 2;

    private final CameraManager cameraManager;
    private final DecodeThread decodeThread;
    private int state;

    DecodeStateHandler(Collection<BarcodeFormat> decodeFormats, Map<DecodeHintType, ?> baseHints,
                       String characterSet, CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        decodeThread = new DecodeThread(this, cameraManager, decodeFormats, baseHints, characterSet);
        decodeThread.start();
        // Starting in SUCCESS lets restartPreviewAndDecode pass its check and make the first frame
        // request.
        state = SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    /** A code was read. */
    abstract void onDecoded(Result rawResult, Bitmap barcode, float scaleFactor);

    /** Scanning starts again: redraw the viewfinder. */
    abstract void onRestart();

    @Override
    public void handleMessage(Message message) {
        // restart_preview takes effect only after a success. In PREVIEW or DONE it is ignored, so
        // a second request is never stacked on a pending one.
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            // No new frame is requested here, so scanning pauses until restart_preview is sent.
            state = SUCCESS;
            onDecoded((Result) message.obj, null, 1.0f);
        } else if (message.what == R.id.decode_failed) {
            // Each failed frame leads to one new request, which keeps the loop going one frame at
            // a time.
            state = PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    private void restartPreviewAndDecode() {
        // Acts only from SUCCESS. For example, in PREVIEW after a failed frame this call does
        // nothing.
        if (state == SUCCESS) {
            state = PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            onRestart();
        }
    }

    /** Ends the decode thread and drops results still queued; the preview is left as it is. */
    void stopDecoding() {
        // Set first, so a restart_preview handled after the stop finds no SUCCESS and requests no
        // frame.
        state = DONE;
        // quit makes the decode thread's looper return, which ends its run method.
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            // Waits at most 500 ms for the thread to end. An interruption just stops the wait.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Drops answers the decode thread has already posted, so no result reaches the screen and
        // no frame is requested after the stop.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    /** Decodes the frames it is sent and answers decode_succeeded or decode_failed. */
    private static final class DecodeThread extends Thread {
        private final Handler resultHandler;
        private final CameraManager cameraManager;
        private final MultiFormatReader reader = new MultiFormatReader();
        /**
         * Released once run has assigned handler, so getHandler never hands out the field before
         * it is set.
         */
        private final CountDownLatch handlerReady = new CountDownLatch(1);
        private Handler handler;

        DecodeThread(Handler resultHandler, CameraManager cameraManager, Collection<BarcodeFormat> decodeFormats,
                     Map<DecodeHintType, ?> baseHints, String characterSet) {
            this.resultHandler = resultHandler;
            this.cameraManager = cameraManager;
            // A new EnumMap, so the additions below leave the caller's baseHints unchanged.
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            if (baseHints != null) {
                hints.putAll(baseHints);
            }
            // Without a format list the reader tries every format it knows.
            if (decodeFormats != null && !decodeFormats.isEmpty()) {
                hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
            }
            if (characterSet != null) {
                hints.put(DecodeHintType.CHARACTER_SET, characterSet);
            }
            reader.setHints(hints);
        }

        /**
         * Blocks the calling thread until the decode thread has created its handler.
         */
        Handler getHandler() {
            try {
                handlerReady.await();
            } catch (InterruptedException e) {
                // continue
            }
            return handler;
        }

        @Override
        public void run() {
            // The handler below is bound to this thread's looper, so decode runs on this thread
            // and not on the caller's.
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == R.id.decode) {
                        decode((byte[]) message.obj, message.arg1, message.arg2);
                    } else if (message.what == R.id.quit) {
                        // Ends Looper.loop and, with it, the thread.
                        Looper.myLooper().quit();
                    }
                }
            };
            // Counted down only after handler is assigned, so threads waiting in getHandler see it
            // set.
            handlerReady.countDown();
            Looper.loop();
        }

        private void decode(byte[] data, int width, int height) {
            Result rawResult = null;
            try {
                // arg1 and arg2 carry the frame's width and height. The camera manager turns the
                // bytes into a luminance source, and HybridBinarizer thresholds it for the reader.
                rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                        cameraManager.buildLuminanceSource(data, width, height))));
            } catch (ReaderException re) {
                // not found in this frame
            } finally {
                // Clears the reader's state after every frame, whether or not a code was found.
                reader.reset();
            }
            // Every frame gets one answer, which drives the next step of the main loop.
            if (rawResult != null) {
                Message.obtain(resultHandler, R.id.decode_succeeded, rawResult).sendToTarget();
            } else {
                Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
            }
        }
    }
}
