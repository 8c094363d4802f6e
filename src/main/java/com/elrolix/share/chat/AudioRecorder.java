/*
 * Records microphone audio into a single 3GPP file encoded as AMR narrowband. The constructor
 * fixes the path, startRecording creates missing folders and then configures and starts the shared
 * MediaRecorder, and stopRecording stops and releases it, so each instance serves one recording.
 */
package com.elrolix.share.chat;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class AudioRecorder{
    final MediaRecorder recorder = new MediaRecorder();
    public final String outputPath;
    /**
     * Adds a leading slash and, if no dot appears anywhere, a .3gp suffix, so "voice/msg" becomes
     * "/voice/msg.3gp". A dot in a folder name alone also counts as an extension.
     */
    private String normalizePath(final String path) {
        String normalizedPath = path;
        if (!normalizedPath.startsWith("/")) {
            normalizedPath = "/" + normalizedPath;
        }
        if (!normalizedPath.contains(".")) {
            normalizedPath += ".3gp";
        }
        return normalizedPath;
    }
    public AudioRecorder(final String outputFilePath) {
        outputPath = normalizePath(outputFilePath);
    }
    /**
     * Starts a new recording.
     */
    public boolean startRecording() {
        try {
            final File outputFile = new File(outputPath);
            final File outputDir = outputFile.getParentFile();
            if (!outputDir.exists() && !outputDir.mkdirs()) {
                throw new IOException("Path to file could not be created.");
            }
            // MediaRecorder needs this order: source, format, encoder, output file, prepare, then
            // start. Any failure goes to the catch and returns false.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(outputPath);
            recorder.prepare();
            recorder.start();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Stops a recording that has been previously started.
     */
    public boolean stopRecording() {
        try {
            // Release runs on both paths, so the recorder cannot be started again after this call.
            recorder.stop();
            recorder.release();
            return true;
        } catch (Exception e) {
            recorder.release();
            return false;
        }
    }
}
