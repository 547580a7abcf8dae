/*
 * Checks the app's sources against their layouts. For each main source file, every layout it names
 * through R.layout is inflated. Each findViewById(R.id.x) in the file must then find a view of the
 * expected class in at least one of those layouts. The expected class is read with regexes from
 * the text just before the lookup, and every miss goes into one assertion message.
 */
package com.dralarex.bankexam;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Inflates every layout that a class of the app names, and finds in it each id that the class
 * looks up, of the class it casts the view to (or declares its field as).
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    private static final Pattern LAYOUT = Pattern.compile("R\\.layout\\.(\\w+)");
    private static final Pattern LOOKUP = Pattern.compile("findViewById\\(R\\.id\\.(\\w+)\\)");
    /**
     * Matches a cast that ends just before findViewById, such as "(TextView) " or "(TextView)
     * view."; group 1 is the class name.
     */
    private static final Pattern CAST = Pattern.compile("\\(([A-Z]\\w+)\\)\\s*\\(?[\\w.()]*$");
    /**
     * The fallback: an assignment ending there, such as "tvName = " or "tvName = itemView."; group
     * 1 is the variable name.
     */
    private static final Pattern ASSIGN = Pattern.compile("(\\w+)\\s*=\\s*[\\w.()]*$");

    @Test
    public void everyLookedUpIdIsInItsLayoutWithItsClass() throws IOException {
        // Inflating through the app theme lets theme attributes in the layouts resolve as they do
        // in the app.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        List<String> faults = new ArrayList<>();
        List<Path> sources;
        // The path is relative, so the test must run with the module folder as its working
        // directory.
        try (Stream<Path> s = Files.walk(Paths.get("src/main/java/com/dralarex/bankexam"))) {
            sources = s.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
        }
        for (Path file : sources) {
            String code = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            List<View> roots = new ArrayList<>();
            Matcher layouts = LAYOUT.matcher(code);
            while (layouts.find()) {
                int id = context.getResources().getIdentifier(layouts.group(1), "layout", context.getPackageName());
                // Inflating into a parent with attachToRoot true keeps layout params and also
                // accepts layouts whose root is a merge tag, which require a parent.
                FrameLayout parent = new FrameLayout(context);
                LayoutInflater.from(context).inflate(id, parent, true);
                roots.add(parent);
            }
            if (roots.isEmpty()) continue;  // looks up ids in a layout that another class names
            Matcher lookup = LOOKUP.matcher(code);
            while (lookup.find()) {
                String name = lookup.group(1);
                // Only the 120 characters before the lookup are searched. A cast or assignment
                // further back is missed, and the expected class falls back to View.
                Class<?> type = typeOf(code, code.substring(Math.max(0, lookup.start() - 120), lookup.start()));
                int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
                boolean found = false;
                for (View root : roots) {
                    View v = root.findViewById(id);
                    // Found if any inflated layout of the file has the id with a view of that
                    // class or a subclass. For example, a Button satisfies a cast to TextView.
                    found |= v != null && type.isInstance(v);
                }
                if (!found && !isTitleView(name)) faults.add(file.getFileName() + ": " + name + " as " + type.getSimpleName());
            }
        }
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /** The base screens look up their title views only where a layout has them. */
    private static boolean isTitleView(String name) {
        return name.equals("tv_title_name") || name.equals("img_back");
    }

    /** The class a lookup is cast to, or the declared class of the field it is assigned to. */
    private static Class<?> typeOf(String code, String before) {
        Matcher cast = CAST.matcher(before);
        if (cast.find()) return load(code, cast.group(1));
        Matcher assign = ASSIGN.matcher(before);
        if (assign.find()) {
            // Looks for the variable's declaration anywhere in the file, such as "TextView
            // tvName;" or "TextView tvName = …"; the first match wins.
            Matcher decl = Pattern.compile("([A-Z]\\w+)\\s+" + assign.group(1) + "\\s*[;=,]").matcher(code);
            if (decl.find()) return load(code, decl.group(1));
        }
        return View.class;
    }

    private static Class<?> load(String code, String simpleName) {
        // The file's own import is tried first, then the listed packages. A name found nowhere
        // falls back to View, which every view satisfies.
        Matcher imported = Pattern.compile("import ([\\w.]+\\." + simpleName + ");").matcher(code);
        List<String> names = new ArrayList<>();
        if (imported.find()) names.add(imported.group(1));
        for (String pkg : new String[]{"android.widget.", "android.view.", "android.webkit.", "com.dralarex.bankexam.view."}) {
            names.add(pkg + simpleName);
        }
        for (String n : names) {
            try {
                return Class.forName(n);
            } catch (ClassNotFoundException ignored) {
                // try the next package
            }
        }
        return View.class;
    }
}
