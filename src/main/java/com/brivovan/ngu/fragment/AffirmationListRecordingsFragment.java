/*
 * Lists the signed-in user's saved audio recordings of type "1" from the local store, records new
 * ones from the microphone, and plays, searches or deletes them. The record image toggles between
 * startRecording and stopRecording. Stopping leaves a temporary 3GP file under external storage,
 * and saveRecording then asks for a name, moves the file into an NGU folder, stores a
 * RecordingData row and reloads the list. Taps and long presses index into the adapter's filtered
 * data, so positions match the rows shown after a search. AudioWife is a shared player instance,
 * released whenever the player dialog closes or the fragment pauses.
 */
package com.brivovan.ngu.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivovan.ngu.R;
import com.brivovan.ngu.adapter.RecordingAdapter;
import com.brivovan.ngu.data.RecordingData;
import com.brivovan.ngu.utils.AppSettings;
import com.brivovan.ngu.utils.IOUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import nl.changer.audiowife.AudioWife;

public class AffirmationListRecordingsFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    private View mView;
    private Context mContext;
    private ImageView mImgRecord;
    private ListView mListViewRecording;
    /**
     * Rebuilt by MediaRecorderReady on every start and stop, so after a stop it holds a configured
     * recorder that has not been started.
     */
    private MediaRecorder mediaRecorder;
    /**
     * Source of the random prefix letters in CreateRandomAudioFileName.
     */
    Random random;
    /**
     * Temporary file of the current recording. startRecording sets it before the recorder is
     * configured, and saveRecording reads it to find the file to move.
     */
    String AudioSavePathInDevice = null;
    /**
     * Alphabet the random file prefix is drawn from.
     */
    String RandomAudioFileName = "AFFIRMATION";
    /**
     * True only between a successful start and the next stop; onClick uses it to choose start or
     * stop.
     */
    private boolean isRecording = false;
    private AppSettings mAppSettings;
    private SearchView mSearchView;
    /**
     * Reassigned from the adapter's filtered data before any lookup by list position.
     */
    private ArrayList<RecordingData> mArrayListRecording;
    private RecordingAdapter mAdapter;
    private LayoutInflater layoutInflater;
    /**
     * The player dialog now open, kept so the next tap can close it before opening another.
     */
    private Dialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_affirmation_list_recrodings, container, false);
        mView = view;
        mContext = getActivity();
        mImgRecord = view.findViewById(R.id.imgRecord);
        mImgRecord.setOnClickListener(this);
        mListViewRecording = view.findViewById(R.id.listViewRecordings);
        mListViewRecording.setOnItemLongClickListener(this);
        mListViewRecording.setOnItemClickListener(this);

        mSearchView = view.findViewById(R.id.searchView);
        mSearchView.setQueryHint("Search");
        // Expands the search field but takes its focus away, so it starts unfocused.
        mSearchView.setIconified(false);
        mSearchView.clearFocus();
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The query is filtered by the adapter's own Filter. The click handlers fetch the
                // filtered data again themselves, so they do not depend on this assignment.
                mArrayListRecording = mAdapter.getFilteredData();
                mAdapter.getFilter().filter(newText);
                return false;
            }
        });

        random = new Random();
        mAppSettings = new AppSettings(getActivity());
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Runs last because it needs mAppSettings for the user id and mListViewRecording to attach
        // the adapter.
        loadRecording();
        return view;
    }

    @Override
    public void onClick(View v) {
        Log.d("test", "recording:" + isRecording);

        if (v.getId() == R.id.imgRecord) {

            if (isRecording) {
                stopRecording();
            } else {
                startRecording();
            }
        }
    }

    private void loadRecording() {
        // Reads only rows of type "1" for the current user, newest id first; saveRecording writes
        // type "1", so its rows appear here.
        mArrayListRecording = (ArrayList<RecordingData>) RecordingData.find(RecordingData.class, "type = ? and user_Id= ?  ORDER BY id DESC",
                "1", mAppSettings.getUser().getId() + "");
        // A new adapter is built on each call rather than updating the old one.
        mAdapter = new RecordingAdapter(getActivity(), R.layout.item_recording, mArrayListRecording);
        mListViewRecording.setAdapter(mAdapter);
    }

    private void startRecording() {
        IOUtils.showToast(mContext, "Recording...");
        // The file name is five random letters plus "Audio.3gp" at the external storage root, for
        // example <root>/NIAFOAudio.3gp.
        AudioSavePathInDevice =
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                        CreateRandomAudioFileName(5) + "Audio.3gp";
        // The path must be set first because MediaRecorderReady passes it to setOutputFile.
        MediaRecorderReady();
        // prepare must come before start. If either throws, isRecording stays false and the icon
        // is unchanged, so the next tap tries to start again.
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            mImgRecord.setImageResource(R.drawable.ic_stop_recording);
            isRecording = true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            IOUtils.showToast(mContext, "Try Again");
        } catch (Exception e) {
            e.printStackTrace();
            IOUtils.showToast(mContext, "Try Again");
        }
    }

    public void stopRecording() {
        mediaRecorder.stop();
        isRecording = false;
        mImgRecord.setImageResource(R.drawable.recordings);
        // Releases the stopped recorder and builds a fresh, unstarted one for the same path.
        MediaRecorderReady();
        Log.d("test", "media player is not null");
        // Opens the naming dialog that moves the file just written and records it.
        saveRecording();
    }

    /**
     * Releases the previous recorder first. MediaRecorder requires this order: audio source, then
     * output format, then encoder and output file.
     */
    public void MediaRecorderReady() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(AudioSavePathInDevice);
    }

    public String CreateRandomAudioFileName(int length) {
        StringBuilder stringBuilder = new StringBuilder(length);
        int i = 0;
        while (i < length) {
            stringBuilder.append(RandomAudioFileName.charAt(random.nextInt(RandomAudioFileName.length())));
            i++;
        }
        return stringBuilder.toString();
    }

    private void saveRecording() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setTitle("Save file");
        // Cannot be cancelled, so the only way out is to enter a name and save; each stopped
        // recording gets a row.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_save);
        Button btnSave = dialog.findViewById(R.id.btnSave);
        final EditText edtFileName = dialog.findViewById(R.id.edtFileName);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fileName = edtFileName.getText().toString().trim();
                // A trimmed empty name only flags the field and leaves the dialog open.
                if (TextUtils.isEmpty(fileName)) {
                    edtFileName.setError("Please enter file name");
                } else {

                    // The NGU folder under external storage; mkdir just returns false if it
                    // already exists.
                    File root = new File(Environment.getExternalStorageDirectory() + "/NGU");
                    root.mkdir();
                    // The typed name plus ".3gp", for example "morning" becomes
                    // <root>/NGU/morning.3gp.
                    File newFile = new File(root, fileName + ".3gp");
                    File from = new File(AudioSavePathInDevice);
                    from.renameTo(newFile);

                    // The row keeps the moved file's path, and type "1" is what loadRecording
                    // queries for.
                    RecordingData recordingData = new RecordingData();
                    recordingData.setName(fileName);
                    recordingData.setPath(newFile.getPath());
                    recordingData.setDate(IOUtils.getCurrentDate());
                    recordingData.setTime(IOUtils.getCurrentTime());
                    recordingData.setType("1");
                    recordingData.setUserId(mAppSettings.getUser().getId());
                    recordingData.save();
                    // Reloaded so the new row shows at the top, since the query sorts by id
                    // descending.
                    loadRecording();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int pos, long id) {
        // Re-read so that pos points at the row shown under the current search.
        mArrayListRecording = mAdapter.getFilteredData();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.delete_message);

        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Deletes the database row, then the audio file at its path, then reloads the
                // list.
                RecordingData.delete(mArrayListRecording.get(pos));
                IOUtils.showToast(mContext, getString(R.string.message_delete));
                File file = new File(mArrayListRecording.get(pos).getPath());
                file.delete();
                loadRecording();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
        // Returning true consumes the long press, so onItemClick is not also called for it.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        mArrayListRecording = mAdapter.getFilteredData();

        // The player is a shared instance, so the previous dialog is closed and the player
        // released before it is set up again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            AudioWife.getInstance().release();
        }

        dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_player);

        View mPlayMedia = dialog.findViewById(R.id.play);
        View mPauseMedia = dialog.findViewById(R.id.pause);
        SeekBar mMediaSeekBar = dialog.findViewById(R.id.media_seekbar);
        TextView mRunTime = dialog.findViewById(R.id.run_time);
        TextView mTotalTime = dialog.findViewById(R.id.total_time);

        dialog.setTitle("Play");


        // The stored file path is parsed as a Uri and wired to the dialog's play, pause, seek and
        // time views.
        AudioWife.getInstance()
                .init(mContext, Uri.parse(mArrayListRecording.get(pos).getPath()))
                .setPlayView(mPlayMedia)
                .setPauseView(mPauseMedia)
                .setSeekBar(mMediaSeekBar)
                .setRuntimeView(mRunTime)
                .setTotalTimeView(mTotalTime);

        // Both cancel and dismiss release the player, so playback ends however the dialog closes.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AudioWife.getInstance().release();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AudioWife.getInstance().release();
            }
        });

        // Playback starts before the dialog is shown.
        AudioWife.getInstance().play();
        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("test", "test onpause");
        // Leaving the screen stops playback and any running recording, which is then offered for
        // saving.
        AudioWife.getInstance().release();
        // Stopping also opens the save dialog, so a recording cut short by leaving the screen is
        // still saved under a name.
        if (mediaRecorder != null && isRecording) {
            stopRecording();
        }
    }

    /**
     * Requires a recorder to exist as well as the flag, so it is false before the first start.
     */
    public boolean isRecording() {
        return mediaRecorder != null && isRecording;
    }
}
