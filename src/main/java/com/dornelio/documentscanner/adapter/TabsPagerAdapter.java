/*
 * Supplies exactly two fragments of one class, told apart by a boolean argument: position 0 lists
 * PDFs and position 1 lists images. Each time a fragment's view is created, it rescans its folder
 * into a shared static list (ActivityHome.mlist2 or LittlePrincessHelper.mlist2). It then sorts
 * that list with a comparator from ActivityHome and shows the names. A tap opens the file at the
 * same index through a FileProvider URI.
 */
package com.dornelio.documentscanner.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornelio.documentscanner.ActivityHome;
import com.dornelio.documentscanner.LittlePrincessHelper;
import com.dornelio.documentscanner.util.Photo_info;
import com.dornelio.documentscanner.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The two pages of My Work: the saved PDFs and the saved images. */
public class TabsPagerAdapter extends FragmentPagerAdapter {

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // Passing the choice as a fragment argument lets it survive fragment recreation, since
        // Android restores arguments.
        args.putBoolean(FileListFragment.ARG_PDF, position == 0);
        FileListFragment fragment = new FileListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    /** Lists the *.pdf in project_dir, or the *.png in its ScannedImages; a tap opens the file. */
    public static class FileListFragment extends Fragment {
        static final String ARG_PDF = "pdf";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final boolean pdf = getArguments().getBoolean(ARG_PDF);
            final List<Photo_info> files = pdf ? ActivityHome.mlist2 : LittlePrincessHelper.mlist2;
            // The shared list is emptied first, so a rebuilt view does not list files twice.
            files.clear();
            // listFiles returns null for a missing folder; the loop then adds nothing and the list
            // shows empty.
            File[] found = new File(pdf ? Utils.project_dir : Utils.project_dir + "ScannedImages").listFiles();
            String extension = pdf ? ".pdf" : ".png";
            for (int i = 0; found != null && i < found.length; i++) {
                String name = found[i].getName();
                // The extension test ignores case and skips folders.
                if (found[i].isFile() && name.toLowerCase().endsWith(extension)) {
                    // PDFs are shown without their extension, so "Report.PDF" appears as "Report";
                    // images keep their full name.
                    files.add(new Photo_info(pdf ? name.substring(0, name.length() - extension.length()) : name, found[i].getPath()));
                }
            }
            // Names are collected after sorting, so row positions match indexes in files, which
            // the tap handler relies on.
            Collections.sort(files, pdf ? ActivityHome.documentNameOrder : ActivityHome.imageNameDescending);
            List<String> names = new ArrayList<>();
            for (Photo_info file : files) {
                names.add(file.getName());
            }
            ListView list = new ListView(getActivity());
            list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The authority must match a provider declared for this package; getUriForFile
                    // throws IllegalArgumentException for a file outside that provider's
                    // configured paths.
                    Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider",
                            new File(files.get(position).getImage_name()));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, pdf ? "application/pdf" : "image/png");
                    // Without this grant the viewing app could not read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
            });
            return list;
        }
    }
}
