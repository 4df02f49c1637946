/*
 * Lists downloadable pattern categories and opens a detail or delete screen for them. Category
 * data lives in three parallel static tables that share one index: names, preview and zip URL
 * pairs, and icon URL lists. loadPatterns builds the visible list and leaves out any category
 * whose zip URL contains a folder name held in SelectionStore.folderNames; that shared list is
 * saved and restored with the fragment's state. The detail and delete fragments report back
 * through detailListener and deleteListener, which rebuild the list, refresh the adapter and pass
 * the event on to the listener set by setListener, so setListener must be called before either of
 * them can fire.
 */
package com.draronor.hd.pattern;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draronor.hd.bannerhoardinghdphotoframes.vq2.R;

import java.util.ArrayList;

public class PatternOnlineFragment extends android.support.v4.app.Fragment {

    private RecyclerView.LayoutManager layoutManager;
    private PatternAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Taken from the inflated view in onCreateView and null until then.
     */
    Context context;
    /**
     * Outer receiver of add and remove events, set through setListener; both inner listeners call
     * it without a null check.
     */
    PatternChangeListener listener;
    /**
     * Given to the delete fragment; only onRemoved does anything.
     */
    PatternChangeListener deleteListener = new PatternChangeListener() {
        @Override
        public void onAdded(String url) {
        }

        @Override
        public void onRemoved(String url) {
            // Rebuilds the list from SelectionStore.folderNames as it stands now, so the list
            // reflects whatever the removal changed there, then replaces the adapter's data before
            // telling the outer listener.
            patterns = loadPatterns();
            adapter.setItems(patterns);
            listener.onRemoved(url);
        }
    };

    /**
     * Given to the detail fragment; only onAdded does anything.
     */
    PatternChangeListener detailListener = new PatternChangeListener() {
        @Override
        public void onAdded(String url) {
            // Records the parent folder of url before the reload, so loadPatterns sees it and
            // drops any category whose zip URL contains that folder name; this needs
            // SelectionStore.folderNames to be non-null.
            PatternOnlineFragment.addUniqueFolder(SelectionStore.folderNames, url);
            patterns = loadPatterns();
            adapter.setItems(patterns);
            listener.onAdded(url);
        }

        @Override
        public void onRemoved(String url) {
        }
    };

    /**
     * The currently visible list; loadPatterns reassigns it, and the adapter is given this same
     * object.
     */
    private ArrayList<PatternItem> patterns;

    /**
     * Index i of categoryNames, categoryUrls and iconUrls describes the same category, so all
     * three tables must keep the same order and the same length, which is six.
     */
    static String[] categoryNames = new String[]{
            "Denim",
            "Doodle",
            "Fur",
            "Leaf",
            "Metal",
            "Wood",
    };

    /**
     * Each entry is a pair of preview image URL and zip URL; loadPatterns reads index 0 for the
     * preview and index 1 both for the selection test and for the zip.
     */
    static String[][] categoryUrls = new String[][]{
            {
                    "http://photoappmarket.com/beautycollage/patterns/preview_denim.jpg",
                    "http://photoappmarket.com/beautycollage/patterns/pattern_denim.zip",
            },
            {
                    "http://photoappmarket.com/beautycollage/patterns/preview_doodle.jpg",
                    "http://photoappmarket.com/beautycollage/patterns/pattern_doodle.zip",
            },
            {
                    "http://photoappmarket.com/beautycollage/patterns/preview_fur.jpg",
                    "http://photoappmarket.com/beautycollage/patterns/pattern_fur.zip",
            },
            {
                    "http://photoappmarket.com/beautycollage/patterns/preview_leaf.jpg",
                    "http://photoappmarket.com/beautycollage/patterns/pattern_leaf.zip",
            },
            {
                    "http://photoappmarket.com/beautycollage/patterns/preview_metal.jpg",
                    "http://photoappmarket.com/beautycollage/patterns/pattern_metal.zip",
            },
            {
                    "http://photoappmarket.com/beautycollage/patterns/preview_wood.jpg",
                    "http://photoappmarket.com/beautycollage/patterns/pattern_wood.zip",
            },
    };

    /**
     * One icon URL list per category; the lists differ in length, from 8 to 13 entries.
     */
    static String[][] iconUrls = new String[][]
            {
                    {
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_143.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_144.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_145.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_146.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_147.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_148.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_149.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_150.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_151.jpg",
                    },
                    {
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_152.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_153.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_154.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_155.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_156.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_157.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_158.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_159.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_160.jpg",
                    },
                    {
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_161.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_162.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_163.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_164.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_165.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_166.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_167.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_168.jpg",
                    },
                    {
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_169.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_170.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_171.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_172.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_173.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_174.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_175.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_176.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_177.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_178.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_179.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_180.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_181.jpg",
                    },
                    {
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_182.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_183.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_184.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_185.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_186.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_187.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_188.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_189.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_190.jpg",
                    },
                    {
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_191.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_192.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_193.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_194.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_195.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_196.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_197.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_198.jpg",
                            "http://photoappmarket.com/beautycollage/patterns/icons/pattern_199.jpg",
                    },
            };

    public void setListener(PatternChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.collage_fragment_pattern_online, container, false);

        context = view.getContext();

        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        // Declares that adapter changes never change the RecyclerView's own size, so it can skip
        // re-measuring itself when the data changes.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        patterns = loadPatterns();
        adapter = new PatternAdapter(context, patterns);
        adapter.setClickListener(new PatternAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes adapter.items, the list the rows were drawn from, so the detail
                // screen gets the item the user tapped.
                showDetail(adapter.items.get(position));
            }
        });
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.button_pattern_online_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands back navigation to the host activity instead of removing this
                        // fragment directly.
                        getActivity().onBackPressed();
                    }
                });

        view.findViewById(R.id.button_pattern_delete)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteFragment();
                    }
                });

        // Reattach listeners to fragments restored by the fragment manager
        PatternDeleteFragment deleteFragment = (PatternDeleteFragment) getFragmentManager().findFragmentByTag("PatternDeleteFragment");
        // The tags looked up here must match the ones used in showDetail and showDeleteFragment,
        // or a restored fragment is not found and keeps no link back to this one.
        if (deleteFragment != null)
            deleteFragment.setListener(deleteListener);

        PatternDetailFragment detailFragment = (PatternDetailFragment) getFragmentManager().findFragmentByTag("PatternDetailFragment");
        if (detailFragment != null)
            detailFragment.setListener(detailListener);

        return view;
    }

    /**
     * Adds the detail fragment on top of this one in pattern_fragment_container rather than
     * replacing it, so this fragment and its list stay underneath; the back-stack entry lets back
     * remove it, and the tag is what onCreateView looks up after recreation.
     */
    private void showDetail(PatternItem item) {
        PatternDetailFragment detailFragment = new PatternDetailFragment();
        detailFragment.setPattern(item, detailListener);
        getFragmentManager().beginTransaction()
                .add(R.id.pattern_fragment_container, detailFragment, "PatternDetailFragment")
                .addToBackStack("PatternDetailFragment")
                .commit();
    }

    /**
     * Returns true when any stored folder name occurs anywhere inside folderUrl, so a short name
     * can match several URLs; a null or empty store means nothing is selected. Example: with
     * stored names containing "b" and folderUrl "a/b/c.zip", the loop returns true at "b".
     */
    boolean isSelected(String folderUrl) {
        if (SelectionStore.folderNames == null || SelectionStore.folderNames.isEmpty())
            return false;

        for (CharSequence folderName: SelectionStore.folderNames) {
            if (folderUrl.contains(folderName))
                return true;
        }

        return false;
    }

    /**
     * Walks every category in table order and keeps each one whose zip URL isSelected does not
     * match; it also reassigns the patterns field, so callers that store the result in patterns
     * end up holding the same object.
     */
    private ArrayList<PatternItem> loadPatterns() {
        patterns = new ArrayList<>();

        for (int i = 0; i < categoryUrls.length; i++) {
            String zipUrl = PatternOnlineFragment.categoryUrls[i][1];
            if (!isSelected(zipUrl)) {
                // The argument order is preview, zip, name, icons, matching the PatternItem
                // constructor.
                patterns.add(new PatternItem(categoryUrls[i][0], categoryUrls[i][1], categoryNames[i], iconUrls[i]));
            }
        }

        return patterns;
    }

    // Adds the name of the path's parent folder unless the list already contains it
    public static void addUniqueFolder(ArrayList<String> list, String path) {
        // path must contain at least one '/', or substring throws. Example: "a/b/c.zip" gives
        // endIndex 3, the text before it, "a/b", has its last '/' at 1 so beginIndex is 2, and
        // folderName is "b". With a single slash, as in "b/c", beginIndex is 0 and the name is
        // again "b".
        int endIndex = path.lastIndexOf("/");
        int beginIndex = path.substring(0, endIndex).lastIndexOf("/") + 1;
        String folderName = path.substring(beginIndex, path.lastIndexOf("/"));

        // compareTo gives an exact, case-sensitive match, so adding the same folder twice leaves
        // the list unchanged and free of duplicates.
        for (int i = 0; i < list.size(); i++) {
           if (list.get(i).compareTo(folderName) == 0)
            return;
        }

        list.add(folderName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on recreation and restores the shared folder list from the key that
        // onSaveInstanceState writes; a fresh start leaves SelectionStore.folderNames as it
        // already is.
        if (savedInstanceState != null) {
            SelectionStore.folderNames = savedInstanceState.getStringArrayList("sdList");

            // A missing key yields null, which is replaced by an empty list so later adds and
            // lookups have a list to work on.
            if (SelectionStore.folderNames == null)
                SelectionStore.folderNames = new ArrayList<>();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same "sdList" key that onCreate reads back.
        outState.putStringArrayList("sdList", SelectionStore.folderNames);
    }

    /**
     * Follows the same add-and-back-stack steps as showDetail, with a tag so onCreateView can find
     * the fragment again; deleteListener is attached before the commit.
     */
    void showDeleteFragment() {
        PatternDeleteFragment deleteFragment = new PatternDeleteFragment();
        deleteFragment.setListener(deleteListener);
        getFragmentManager().beginTransaction()
                .add(R.id.pattern_fragment_container, deleteFragment, "PatternDeleteFragment")
                .addToBackStack("PatternDeleteFragment")
                .commit();
    }

    /**
     * Callback for pattern add and remove events, each given the affected url; this fragment
     * receives it from the detail and delete fragments and also calls it on its outer listener.
     */
    public interface PatternChangeListener {
        public void onAdded(String url);
        public void onRemoved(String url);
    }
}
