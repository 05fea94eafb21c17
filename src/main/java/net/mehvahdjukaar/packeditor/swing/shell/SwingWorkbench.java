/*
 * Builds the one workbench window over a Workbench model: a pack file tree above a filterable
 * codec catalog on the left, open files as tabs, and a status bar with the pack's state at its
 * right end. The static entry points run their work on the Swing event thread and keep the live
 * window in current, which dispose clears. openTabs mirrors the tab pane index for index. The open
 * files and the selected tab go to EditorPrefs on each tab change and are reopened at start.
 * Stars, custom codecs, the theme and font sizes are also kept in EditorPrefs.
 */
package net.mehvahdjukaar.packeditor.swing.shell;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import net.mehvahdjukaar.packeditor.SchemaEditor;
import net.mehvahdjukaar.packeditor.swing.toolkit.UiLang;
import net.mehvahdjukaar.packeditor.swing.toolkit.UiScale;
import net.mehvahdjukaar.packeditor.swing.toolkit.UiTheme;
import net.mehvahdjukaar.packeditor.workbench.CodecEntry;
import net.mehvahdjukaar.packeditor.workbench.CodecScanner;
import net.mehvahdjukaar.packeditor.workbench.CustomCodecSpec;
import net.mehvahdjukaar.packeditor.workbench.EditorPrefs;
import net.mehvahdjukaar.packeditor.workbench.FileNames;
import net.mehvahdjukaar.packeditor.workbench.GameHost;
import net.mehvahdjukaar.packeditor.workbench.ReflectiveCodecs;
import net.mehvahdjukaar.packeditor.workbench.Workbench;

import org.jetbrains.annotations.Nullable;

/**
 * The workbench window: a pack's file tree and the codec catalog on the left, the open files as
 * tabs, a status bar. One window at a time; the static calls are safe from any thread.
 */
public final class SwingWorkbench {

    /**
     * Volatile so that isOpen, which may be called from any thread, sees the value written on the
     * event thread; it is set only inside an onEdt action and cleared only in dispose.
     */
    @Nullable
    private static volatile SwingWorkbench current;

    final Workbench workbench;
    private final JFrame frame = new JFrame(UiLang.get("workbench.title"));
    private final JTree packTree = new JTree(new DefaultTreeModel(null));
    final JTree catalog = new JTree(new DefaultTreeModel(null));
    final JTextField filter = new JTextField();
    final JTabbedPane tabs = new JTabbedPane();
    final JLabel status = new JLabel(" ");
    final JLabel packStatus = new JLabel(" ");
    /**
     * Kept in the same order as the tabs pane: entry i here is tab i there. openFile, closeTab,
     * save and saveSession all rely on this when they turn a tab index into a file.
     */
    final List<WorkbenchTab> openTabs = new ArrayList<>();
    /**
     * Keys of starred entries as last read in refreshCatalog; the cell renderer and toggleStar
     * read this copy, not the prefs.
     */
    private Set<String> stars = Set.of();
    /**
     * True while restoreSession replays the saved tabs, so the tab change events that openFile
     * causes do not overwrite the session being read.
     */
    private boolean restoring;

    private SwingWorkbench(Workbench workbench) {
        this.workbench = workbench;
        frame.setJMenuBar(menuBar());
        // The frame does nothing on its own when closed; the listener below calls dispose, which
        // clears current and releases the JSON tabs' previews before the frame goes.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) { dispose(); }
        });

        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                          boolean leaf, int row, boolean focus) {
                // One renderer serves both trees, whose nodes hold a Path, a CodecEntry or a plain
                // group name. A Path shows just its file name, and an entry shows its label, with
                // a star in front when its key is in stars.
                Object o = ((DefaultMutableTreeNode) value).getUserObject();
                if (o instanceof Path p) o = p.getFileName();
                if (o instanceof CodecEntry e) o = (stars.contains(starKey(e)) ? "★ " : "") + e.label();
                return super.getTreeCellRendererComponent(tree, o, selected, expanded, leaf, row, focus);
            }
        };
        packTree.setCellRenderer(renderer);
        catalog.setCellRenderer(renderer);
        catalog.setRootVisible(false);
        packTree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a double click on a regular file opens it; a double click on a folder is
                // left to the tree's own expand and collapse.
                if (e.getClickCount() == 2 && selected(packTree) instanceof Path p && Files.isRegularFile(p)) openFile(p);
            }
        });
        filter.putClientProperty("JTextField.placeholderText", UiLang.get("workbench.filter"));
        filter.getDocument().addDocumentListener(onChange(this::refreshCatalog));
        // Every selection change, including those that openFile and closeTab cause, rewrites the
        // saved session.
        tabs.addChangeListener(e -> saveSession());

        int gap = UiScale.small();
        JPanel catalogPanel = new JPanel(new BorderLayout(0, gap));
        catalogPanel.add(filter, BorderLayout.NORTH);
        catalogPanel.add(new JScrollPane(catalog), BorderLayout.CENTER);
        JSplitPane left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(packTree), catalogPanel);
        // The pack tree takes 60% of any extra height and the catalog panel 40%.
        left.setResizeWeight(0.6);
        JSplitPane main = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, tabs);
        main.setDividerLocation(UiScale.px(280));
        JPanel statusBar = new JPanel(new BorderLayout());
        statusBar.setBorder(BorderFactory.createEmptyBorder(gap, gap * 2, gap, gap * 2));
        statusBar.add(status, BorderLayout.CENTER);
        statusBar.add(packStatus, BorderLayout.EAST);
        frame.add(main, BorderLayout.CENTER);
        frame.add(statusBar, BorderLayout.SOUTH);
        frame.setSize(UiScale.px(1100), UiScale.px(720));
        frame.setLocationByPlatform(true);

        // The catalog is built and the last pack opened before the saved tabs are reopened, and
        // the frame is shown only after all of these are in place.
        refreshCatalog();
        String last = EditorPrefs.lastPackDir();
        if (last != null) openPack(Path.of(last));
        restoreSession();
        frame.setVisible(true);
    }

    // --- the static entry points ---------------------------------------------

    public static void open(Workbench workbench) {
        // A second open only raises the existing window. UiTheme.apply runs before the constructor
        // so that the new components are created under the current theme.
        onEdt(() -> {
            if (current != null) {
                current.toFront();
                return;
            }
            UiTheme.apply();
            current = new SwingWorkbench(workbench);
        });
    }

    public static boolean isOpen() {
        return current != null;
    }

    public static void focus() {
        onEdt(() -> {
            if (current != null) current.toFront();
        });
    }

    public static void close() {
        onEdt(() -> {
            if (current != null) current.dispose();
        });
    }

    static @Nullable SwingWorkbench current() {
        return current;
    }

    /**
     * Runs the action at once when already on the event thread, because invokeAndWait may not be
     * called from it; otherwise blocks until the event thread has run it. An interrupt while
     * waiting restores the thread's interrupt flag and returns. An exception from the action comes
     * back as an IllegalStateException carrying its cause.
     */
    private static void onEdt(Runnable action) {
        if (SwingUtilities.isEventDispatchThread()) {
            action.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(action);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    private void toFront() {
        // Clears only the iconified bit, so a window that was maximised before being minimised
        // comes back maximised.
        frame.setExtendedState(frame.getExtendedState() & ~Frame.ICONIFIED);
        frame.toFront();
        frame.requestFocus();
    }

    /**
     * current is cleared first so that a later open builds a new window. JSON tabs release their
     * previews; image tabs need no clean-up here.
     */
    private void dispose() {
        current = null;
        for (WorkbenchTab tab : openTabs) if (tab instanceof JsonFileTab json) json.dispose();
        frame.dispose();
    }

    // --- menus ---------------------------------------------------------------

    private JMenuBar menuBar() {
        JMenuBar bar = new JMenuBar();
        JMenu file = menu(bar, "workbench.menu.file");
        item(file, "workbench.open_pack", KeyEvent.VK_O, this::choosePack);
        item(file, "workbench.save", KeyEvent.VK_S, this::save);
        item(file, "workbench.close_tab", KeyEvent.VK_W, this::closeTab);
        JMenu game = menu(bar, "workbench.menu.game");
        // A key of 0 means these reload items get no shortcut.
        item(game, "workbench.reload_resources", 0, () -> reload(SchemaEditor.Side.CLIENT_RESOURCES));
        item(game, "workbench.reload_data", 0, () -> reload(SchemaEditor.Side.SERVER_DATA));
        JMenu codecs = menu(bar, "workbench.menu.catalog");
        item(codecs, "workbench.star", 0, () -> {
            if (selected(catalog) instanceof CodecEntry e) toggleStar(e);
        });
        item(codecs, "workbench.new_file", KeyEvent.VK_N, this::askNewFile);
        item(codecs, "workbench.add_custom", 0, this::showAddCustomCodec);
        // A selection that is not a codec entry passes null, which removeCustomCodec answers with
        // its not-custom message shown in a dialog.
        item(codecs, "workbench.remove_custom", 0, () -> report(removeCustomCodec(
                selected(catalog) instanceof CodecEntry e ? e : null)));
        JMenu view = menu(bar, "workbench.menu.view");
        check(view, "workbench.dark_theme", EditorPrefs.darkTheme(), this::setDarkTheme);
        check(view, "workbench.compact", EditorPrefs.compactLayout(), EditorPrefs::setCompactLayout);
        item(view, "workbench.ui_font", 0, () -> askFontSize("workbench.ui_font", EditorPrefs.baseFontPt(), EditorPrefs::setBaseFontPt));
        item(view, "workbench.editor_font", 0, () -> askFontSize("workbench.editor_font", EditorPrefs.editorFontPt(), EditorPrefs::setEditorFontPt));
        return bar;
    }

    private static JMenu menu(JMenuBar bar, String key) {
        return bar.add(new JMenu(UiLang.get(key)));
    }

    /**
     * A ctrlKey of 0 means no shortcut; any other key code becomes Ctrl plus that key, e.g. VK_S
     * gives Ctrl+S for save.
     */
    private static void item(JMenu menu, String key, int ctrlKey, Runnable action) {
        JMenuItem item = menu.add(new JMenuItem(UiLang.get(key)));
        if (ctrlKey != 0) item.setAccelerator(KeyStroke.getKeyStroke(ctrlKey, InputEvent.CTRL_DOWN_MASK));
        item.addActionListener(e -> action.run());
    }

    private static void check(JMenu menu, String key, boolean on, Consumer<Boolean> action) {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(UiLang.get(key), on);
        item.addActionListener(e -> action.accept(item.isSelected()));
        menu.add(item);
    }

    /** Runs {@code action} after each change of a document's text. */
    static DocumentListener onChange(Runnable action) {
        return new DocumentListener() {
            @Override public void insertUpdate(DocumentEvent e) { action.run(); }
            @Override public void removeUpdate(DocumentEvent e) { action.run(); }
            @Override public void changedUpdate(DocumentEvent e) { }
        };
    }

    /**
     * Null when nothing is selected or the selected node is not a DefaultMutableTreeNode;
     * otherwise the node's user object, a Path, CodecEntry or group name.
     */
    private static @Nullable Object selected(JTree tree) {
        return tree.getLastSelectedPathComponent() instanceof DefaultMutableTreeNode n ? n.getUserObject() : null;
    }

    void status(String text) {
        status.setText(text);
    }

    private void report(@Nullable String error) {
        if (error != null) JOptionPane.showMessageDialog(frame, error);
    }

    // --- the pack and its files ------------------------------------------------

    private void choosePack() {
        String last = EditorPrefs.lastPackDir();
        // The chooser starts in the last pack folder, else in the game's resource pack folder, and
        // falls back to its own default when both are null.
        Path start = last != null ? Path.of(last) : GameHost.get().resourcePackDir();
        JFileChooser chooser = new JFileChooser(start == null ? null : start.toFile());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) openPack(chooser.getSelectedFile().toPath());
    }

    /**
     * Opens the folder in the model, remembers it for the next start, puts its name in the title,
     * then rebuilds the tree and pack status. The constructor also calls this with the saved
     * folder.
     */
    void openPack(Path root) {
        workbench.openPack(root);
        EditorPrefs.setLastPackDir(root);
        frame.setTitle(UiLang.get("workbench.title") + " - " + root.getFileName());
        refreshPackTree();
        showPackStatus();
    }

    private void refreshPackTree() {
        Path root = workbench.packRoot();
        // With no pack open the tree gets a null root and shows nothing.
        packTree.setModel(new DefaultTreeModel(root == null ? null : fileNode(root)));
    }

    /**
     * Builds the whole subtree at once by recursion, so every refresh walks the full pack folder.
     */
    private static DefaultMutableTreeNode fileNode(Path path) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(path);
        if (Files.isDirectory(path)) {
            try (Stream<Path> children = Files.list(path)) {
                // The first key is !isDirectory, and false sorts before true, so folders come
                // first and then files, each by file name; e.g. [b.json, c/, a/] becomes [a/, c/,
                // b.json].
                children.sorted(Comparator.comparing((Path p) -> !Files.isDirectory(p)).thenComparing(Path::getFileName))
                        .forEach(p -> node.add(fileNode(p)));
            } catch (IOException ignored) { /* an unreadable folder shows empty */ }
        }
        return node;
    }

    /** Opens a file as a tab, or selects its tab when it is open already. */
    void openFile(Path file) {
        // The loop index is also the tab index because openTabs mirrors the tabs pane.
        for (int i = 0; i < openTabs.size(); i++) {
            if (openTabs.get(i).file().equals(file)) {
                tabs.setSelectedIndex(i);
                return;
            }
        }
        String name = String.valueOf(file.getFileName());
        WorkbenchTab tab;
        try {
            // Images are tried first. ImageIO.read returns null when no installed reader handles
            // the format, and that becomes the same open-failed status as a read error.
            if (FileNames.isImage(name)) {
                BufferedImage image = ImageIO.read(file.toFile());
                if (image == null) throw new IOException("no image reader for this format");
                tab = new ImageViewPanel(image, file);
            } else if (FileNames.isJsonLike(name)) {
                tab = new JsonFileTab(workbench, file);
            } else {
                // A file that is neither image nor JSON-like only gets a status message, no tab.
                status(UiLang.get("workbench.unsupported", name));
                return;
            }
        } catch (IOException e) {
            status(UiLang.get("workbench.open_failed", name, e.getMessage()));
            return;
        }
        // openTabs grows before the tab is added because addTab and setSelectedIndex can fire
        // selection changes, and saveSession then reads openTabs by the pane's index, which must
        // already be present there.
        openTabs.add(tab);
        tabs.addTab(tab.title(), tab.component());
        tabs.setSelectedIndex(openTabs.size() - 1);
    }

    void closeTab() {
        int i = tabs.getSelectedIndex();
        if (i < 0) return;
        // The entry leaves openTabs before the tab leaves the pane, so a selection change fired by
        // removeTabAt sees matching lists. The session is then saved directly as well.
        if (openTabs.remove(i) instanceof JsonFileTab json) json.dispose();
        tabs.removeTabAt(i);
        saveSession();
    }

    void save() {
        int i = tabs.getSelectedIndex();
        // Only a selected JSON tab is saved; with no tab selected or an image tab selected,
        // nothing happens.
        if (i < 0 || !(openTabs.get(i) instanceof JsonFileTab json)) return;
        try {
            json.save();
            status(UiLang.get("workbench.saved", json.title()));
        } catch (IOException e) {
            // A failed write shows the exception in the status bar, and the tab keeps its unsaved
            // text.
            status(e.toString());
        }
    }

    private void saveSession() {
        // Stores the open files' paths in tab order, and the selected file, or null when no tab is
        // selected.
        if (restoring) return;
        int i = tabs.getSelectedIndex();
        EditorPrefs.setSession(new EditorPrefs.SessionSnapshot(
                openTabs.stream().map(t -> t.file().toString()).toList(),
                i < 0 ? null : openTabs.get(i).file().toString()));
    }

    private void restoreSession() {
        EditorPrefs.SessionSnapshot session = EditorPrefs.session();
        restoring = true;
        // Files that no longer exist are skipped. Reopening the active file last goes through
        // openFile's already-open branch and just selects its tab.
        for (String tab : session.openTabs()) if (Files.isRegularFile(Path.of(tab))) openFile(Path.of(tab));
        if (session.activeTab() != null && Files.isRegularFile(Path.of(session.activeTab())))
            openFile(Path.of(session.activeTab()));
        restoring = false;
    }

    // --- the game --------------------------------------------------------------

    void reload(SchemaEditor.Side side) {
        // Asks the host first and shows a message if this side cannot be reloaded. The host's
        // callback is posted to the event thread before it touches the labels. A null error means
        // success, and the pack status is read again either way.
        GameHost host = GameHost.get();
        if (!host.canReload(side)) {
            status(UiLang.get("workbench.reload_unavailable"));
            return;
        }
        status(UiLang.get("workbench.reloading"));
        host.reload(side, error -> SwingUtilities.invokeLater(() -> {
            status(error == null ? UiLang.get("workbench.reloaded") : UiLang.get("workbench.reload_failed", error));
            showPackStatus();
        }));
    }

    private void showPackStatus() {
        Path root = workbench.packRoot();
        // The status constant's name, lower-cased, picks the text key; e.g. a constant FOO_BAR
        // reads the key workbench.pack_status.foo_bar.
        packStatus.setText(root == null ? " " : UiLang.get("workbench.pack_status."
                + GameHost.get().packStatus(root).name().toLowerCase(Locale.ROOT)));
    }

    // --- the catalog -----------------------------------------------------------

    /** Rebuilds the catalog: the entries the filter lets through, by group and subgroup, starred ones first. */
    void refreshCatalog() {
        // Stars are read again from the prefs on each rebuild, so the renderer and toggleStar work
        // from the latest set.
        stars = EditorPrefs.starredCodecs();
        String q = filter.getText().trim().toLowerCase(Locale.ROOT);
        // An empty filter shows every entry. Otherwise the lower-cased query must occur in the
        // label, group and subgroup joined by newlines, so a query never spans two of them; e.g.
        // "data" matches every entry of the group Data.
        List<CodecEntry> shown = workbench.entries().stream().filter(e -> q.isEmpty()
                || (e.label() + "\n" + e.group() + "\n" + Objects.toString(e.subgroup(), ""))
                .toLowerCase(Locale.ROOT).contains(q)).toList();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        Map<String, DefaultMutableTreeNode> folders = new HashMap<>();
        // All folders are made in a first pass in the workbench's entry order. The star sort below
        // then only moves entries within their folders and never reorders the folders.
        for (CodecEntry e : shown) parentNode(root, folders, e);
        // Stream sorting of an ordered stream is stable, so sorting on !starred puts starred
        // entries first and keeps the original order among starred and among unstarred ones.
        shown.stream().sorted(Comparator.comparing((CodecEntry e) -> !stars.contains(starKey(e))))
                .forEach(e -> parentNode(root, folders, e).add(new DefaultMutableTreeNode(e)));
        catalog.setModel(new DefaultTreeModel(root));
        // getRowCount grows as rows expand, so the loop also reaches subgroup folders that appear
        // when their group is expanded.
        for (int row = 0; row < catalog.getRowCount(); row++) catalog.expandRow(row);
    }

    private static DefaultMutableTreeNode parentNode(DefaultMutableTreeNode root, Map<String, DefaultMutableTreeNode> folders,
                                                     CodecEntry e) {
        // Groups are keyed by name, and subgroups by group, newline and subgroup, so one subgroup
        // name under two groups gives two separate folders, e.g. Data/Tags and Resources/Tags.
        DefaultMutableTreeNode group = folders.computeIfAbsent(e.group(), g -> add(root, g));
        return e.subgroup() == null ? group
                : folders.computeIfAbsent(e.group() + "\n" + e.subgroup(), k -> add(group, e.subgroup()));
    }

    private static DefaultMutableTreeNode add(DefaultMutableTreeNode parent, String name) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);
        parent.add(node);
        return node;
    }

    /** The key a star is kept under, the same across runs. */
    static String starKey(CodecEntry e) {
        // Side, group and label together; e.g. the vanilla recipe entry gets
        // SERVER_DATA/Data/Recipe. Two entries sharing all three share one star.
        return e.side() + "/" + e.group() + "/" + e.label();
    }

    void toggleStar(CodecEntry e) {
        // The new state is the opposite of the cached stars, and the rebuild reloads them and
        // moves the entry within its folder.
        EditorPrefs.setCodecStarred(starKey(e), !stars.contains(starKey(e)));
        refreshCatalog();
    }

    private void askNewFile() {
        CodecEntry entry = selected(catalog) instanceof CodecEntry e ? e : null;
        String id = JOptionPane.showInputDialog(frame, UiLang.get("workbench.new_file_prompt",
                entry == null ? "" : entry.label()));
        // A cancelled dialog returns null and nothing happens; otherwise the trimmed id goes to
        // newFile, and any refusal is shown in a message box.
        if (id != null) report(newFile(entry, id.trim()));
    }

    /** Writes {@code {}} as a new file of {@code entry} under the id {@code namespace:path} and opens it; the refusal, else null. */
    @Nullable
    String newFile(@Nullable CodecEntry entry, String id) {
        // The checks run in order: an open pack, an entry with a container folder, a valid id, and
        // no file already at the target.
        if (workbench.packRoot() == null) return UiLang.get("workbench.no_pack");
        if (entry == null || entry.containerDir() == null) return UiLang.get("workbench.no_container");
        // The id splits at the first colon. With no colon, indexOf gives -1, so the namespace is
        // empty and the path is the whole id; e.g. "mymod:tools/pick" gives "mymod" and
        // "tools/pick", and "stone" gives an empty namespace and "stone".
        int colon = id.indexOf(':');
        String namespace = colon < 0 ? "" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        if (!FileNames.isValidNamespace(namespace) || !FileNames.isValidResourcePath(path))
            return UiLang.get("workbench.bad_id", FileNames.ID_CHARSET_HINT);
        Path file = workbench.newFilePath(entry, namespace, path);
        if (Files.exists(file)) return UiLang.get("workbench.file_exists", file);
        try {
            // Missing parent folders are created before the file is written. The tree is then
            // rebuilt so the new file shows, and the file opens in a tab.
            Files.createDirectories(file.getParent());
            Files.writeString(file, "{}");
        } catch (IOException e) {
            return e.toString();
        }
        refreshPackTree();
        openFile(file);
        return null;
    }

    // --- custom codecs ---------------------------------------------------------

    private void showAddCustomCodec() {
        // The dialog is modal, so the setVisible call at the end blocks until it closes.
        JDialog dialog = new JDialog(frame, UiLang.get("workbench.add_custom"), true);
        JTextField search = new JTextField();
        search.putClientProperty("JTextField.placeholderText",
                UiLang.get("workbench.custom_search", CodecScanner.minQueryLength()));
        DefaultListModel<CodecScanner.Candidate> found = new DefaultListModel<>();
        JList<CodecScanner.Candidate> list = new JList<>(found);
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected, boolean focus) {
                CodecScanner.Candidate c = (CodecScanner.Candidate) value;
                return super.getListCellRendererComponent(l, c.simpleName() + "   " + c.packageName() + "   "
                        + String.join(", ", c.codecFields()), index, selected, focus);
            }
        });
        JComboBox<String> field = new JComboBox<>();
        JComboBox<SchemaEditor.Side> side = new JComboBox<>(SchemaEditor.Side.values());
        JTextField folder = new JTextField();
        JTextField label = new JTextField();
        search.getDocument().addDocumentListener(onChange(() -> {
            String query = search.getText();
            found.clear();
            // Queries shorter than the minimum only clear the list. Each longer edit starts its
            // own daemon thread for the scan, capped at 200 results, so the event thread does not
            // wait on it.
            if (query.trim().length() < CodecScanner.minQueryLength()) return;
            Thread worker = new Thread(() -> {
                List<CodecScanner.Candidate> result = CodecScanner.search(query, 200);
                SwingUtilities.invokeLater(() -> {
                    // A result is dropped when the search text has changed since its scan began,
                    // so scans that finish out of order cannot show matches for an older query.
                    if (!query.equals(search.getText())) return;
                    found.clear();
                    found.addAll(result);
                });
            }, "PackEditor-CodecScan");
            worker.setDaemon(true);
            worker.start();
        }));
        list.addListSelectionListener(e -> {
            // The field choices are refilled from the selected class's codec fields, or left empty
            // when the selection is cleared.
            field.removeAllItems();
            if (list.getSelectedValue() != null) list.getSelectedValue().codecFields().forEach(field::addItem);
        });
        JButton add = new JButton(UiLang.get("workbench.add"));
        add.addActionListener(e -> {
            CodecScanner.Candidate c = list.getSelectedValue();
            if (c == null) return;
            // Blank folder or label fields become null through text(). The dialog closes only when
            // adding succeeds; otherwise it stays open and shows the problem.
            String error = addCustomCodec(new CustomCodecSpec(c.className(), (String) field.getSelectedItem(),
                    (SchemaEditor.Side) side.getSelectedItem(), text(folder), text(label)));
            if (error == null) dialog.dispose();
            else JOptionPane.showMessageDialog(dialog, error);
        });
        // Zero rows and two columns: each caption and input fill one row, and the blank label puts
        // the Add button in the right column of the last row.
        JPanel form = new JPanel(new GridLayout(0, 2, UiScale.small(), UiScale.small()));
        List<Component> inputs = List.of(field, side, folder, label);
        List<String> names = List.of("field", "side", "folder", "label");
        for (int i = 0; i < inputs.size(); i++) {
            form.add(new JLabel(UiLang.get("workbench.custom_" + names.get(i))));
            form.add(inputs.get(i));
        }
        form.add(new JLabel());
        form.add(add);
        JPanel content = new JPanel(new BorderLayout(0, UiScale.small()));
        content.setBorder(BorderFactory.createEmptyBorder(UiScale.px(12), UiScale.px(12), UiScale.px(12), UiScale.px(12)));
        content.add(search, BorderLayout.NORTH);
        content.add(new JScrollPane(list), BorderLayout.CENTER);
        content.add(form, BorderLayout.SOUTH);
        dialog.setContentPane(content);
        dialog.setSize(UiScale.px(640), UiScale.px(520));
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
    }

    private static @Nullable String text(JTextField field) {
        String text = field.getText().trim();
        return text.isEmpty() ? null : text;
    }

    /** Saves the spec, loads its codec and adds it to the catalog; the problem, else null. */
    @Nullable
    String addCustomCodec(CustomCodecSpec spec) {
        // The spec is saved to the prefs before the codec is loaded, so it stays saved even when
        // toEntry gives null and the failure message is returned.
        EditorPrefs.addCustomCodec(spec);
        CodecEntry entry = ReflectiveCodecs.toEntry(spec);
        if (entry == null) return UiLang.get("workbench.custom_failed", spec.className());
        workbench.addEntry(entry);
        refreshCatalog();
        return null;
    }

    /** Takes a custom entry out of the catalog and the prefs; the problem, else null. */
    @Nullable
    String removeCustomCodec(@Nullable CodecEntry entry) {
        // Only entries of ReflectiveCodecs.GROUP qualify. Each saved spec is loaded again, and the
        // first whose label and side match the entry is removed from the prefs by class and field
        // name.
        if (entry != null && ReflectiveCodecs.GROUP.equals(entry.group())) {
            for (CustomCodecSpec spec : EditorPrefs.customCodecs()) {
                CodecEntry loaded = ReflectiveCodecs.toEntry(spec);
                if (loaded != null && loaded.label().equals(entry.label()) && loaded.side() == entry.side()) {
                    EditorPrefs.removeCustomCodec(spec.className(), spec.fieldName());
                    workbench.removeEntry(entry);
                    refreshCatalog();
                    return null;
                }
            }
        }
        return UiLang.get("workbench.not_custom");
    }

    // --- appearance ------------------------------------------------------------

    void setDarkTheme(boolean dark) {
        // The choice is saved, the look and feel is applied again, and the frame's components
        // update their UI; CodeEditorArea's updateUI override reloads the editor colours at this
        // point.
        EditorPrefs.setDarkTheme(dark);
        UiTheme.apply();
        SwingUtilities.updateComponentTreeUI(frame);
    }

    private void askFontSize(String key, int now, Consumer<Integer> setter) {
        // The current size is offered as the default answer. Cancel gives null and changes
        // nothing, and text that is not a number is ignored, while any integer goes to the setter
        // as it is.
        String answer = JOptionPane.showInputDialog(frame, UiLang.get("workbench.font_prompt", UiLang.get(key)), now);
        try {
            if (answer != null) setter.accept(Integer.parseInt(answer.trim()));
        } catch (NumberFormatException ignored) { /* not a number: nothing changes */ }
    }
}
