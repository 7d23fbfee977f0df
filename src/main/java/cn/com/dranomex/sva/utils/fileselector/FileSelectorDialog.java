/*
 * One folder is shown at a time in a ListView inside an AlertDialog. show rebuilds rows and the
 * adapter together, so a list position indexes both, and the click handler reads rows by that
 * position.
 */
package cn.com.dranomex.sva.utils.fileselector;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.dranomex.sva.utils.fileselector.config.FileConfig;
import cn.com.dranomex.sva.utils.fileselector.utils.FileCompare;
import cn.com.dranomex.sva.utils.fileselector.utils.FileFilter;
import cn.com.dranomex.sva.utils.fileselector.utils.FileType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Picks one file. The FileConfig comes in the arguments under FileConfig.FILE_CONFIG: the list
 * opens at startPath and cannot go above rootPath; folders come first, then the files that
 * FileFilter lets through, each group by name. Tapping a folder opens it, ".." goes up, and
 * tapping a file hands its path to OnSelectFinish and closes the dialog.
 */
public class FileSelectorDialog extends DialogFragment {

    /**
     * Receives a list holding the single chosen path.
     */
    public interface OnSelectFinish {
        void onSelectFinish(ArrayList<String> list);
    }

    private OnSelectFinish onSelectFinish;
    private FileConfig config;
    /**
     * Each row maps name, path and type, in the same order as the adapter's strings.
     */
    private final ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
    private ArrayAdapter<String> adapter;

    public void setOnSelectFinish(OnSelectFinish onSelectFinish) {
        this.onSelectFinish = onSelectFinish;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments, or no FileConfig in them, a default FileConfig is used.
        config = getArguments() == null ? null : (FileConfig) getArguments().getSerializable(FileConfig.FILE_CONFIG);
        if (config == null) {
            config = new FileConfig();
        }
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> row = rows.get(position);
                File file = new File((String) row.get("path"));
                // FOLDER and UPTO rows both go to show, which lists the folder the row points to;
                // an UPTO row points to the parent.
                if ((Integer) row.get("type") == FileType.FILE) {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(file.getPath());
                    // Closes the dialog before the callback runs.
                    dismiss();
                    if (onSelectFinish != null) {
                        onSelectFinish.onSelectFinish(list);
                    }
                } else {
                    show(file);
                }
            }
        });
        // Lists the first folder before the dialog is built, so it opens already filled.
        show(new File(config.startPath));
        return new AlertDialog.Builder(getActivity()).setTitle(config.title).setView(listView)
                .setNegativeButton("取消", null).create();
    }

    private void show(File dir) {
        rows.clear();
        ArrayList<HashMap<String, Object>> folders = new ArrayList<HashMap<String, Object>>();
        ArrayList<HashMap<String, Object>> files = new ArrayList<HashMap<String, Object>>();
        // listFiles gives null for a path that is not a readable folder, so the list then holds at
        // most the ".." row.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // FileFilter judges folders as well as files, so a folder it rejects cannot be
                // entered.
                if (FileFilter.accept(child, config)) {
                    (child.isDirectory() ? folders : files).add(row(child.getName(), child, child.isDirectory() ? FileType.FOLDER : FileType.FILE));
                }
            }
        }
        // Folders and files are sorted separately and then joined with folders first.
        Collections.sort(folders, new FileCompare());
        Collections.sort(files, new FileCompare());
        File root = new File(config.rootPath);
        // ".." is left out at the filesystem root and at rootPath, compared by absolute path. For
        // example, with rootPath /sdcard, /sdcard/a shows ".." but /sdcard does not.
        if (dir.getParentFile() != null && !dir.getAbsolutePath().equals(root.getAbsolutePath())) {
            rows.add(row("..", dir.getParentFile(), FileType.UPTO));
        }
        rows.addAll(folders);
        rows.addAll(files);
        adapter.clear();
        for (HashMap<String, Object> row : rows) {
            // Folders get a trailing "/" in the list, while the row keeps the bare name.
            adapter.add((Integer) row.get("type") == FileType.FOLDER ? row.get("name") + "/" : (String) row.get("name"));
        }
    }

    private HashMap<String, Object> row(String name, File file, int type) {
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("name", name);
        row.put("path", file.getPath());
        row.put("type", type);
        return row;
    }
}
