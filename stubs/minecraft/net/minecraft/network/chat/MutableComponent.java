// Stand-in for Minecraft 1.21.1's MutableComponent.
package net.minecraft.network.chat;

import java.util.*;
import java.util.regex.*;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    final String text, key;
    final Object[] args;
    Integer color;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }
    public MutableComponent append(String text) { return append(Component.literal(text)); }
    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }
    /**
     * Only the format's color is kept here, while Minecraft applies the whole formatting to the
     * component's style.
     */
    public MutableComponent withStyle(ChatFormatting format) { return withColor(format.getColor()); }
    public MutableComponent withColor(int color) { this.color = color; return this; }
    public List<Component> getSiblings() { return siblings; }

    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.siblings.addAll(siblings);
        copy.color = color;
        return copy;
    }

    public String getString() {
        StringBuilder out = new StringBuilder(key == null ? text : translate());
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    private String translate() {
        String template = Language.getInstance().getOrDefault(key);
        Matcher matcher = FORMAT.matcher(template);
        StringBuilder out = new StringBuilder();
        int next = 0;
        // Conversions other than s and % are left as plain text here, while Minecraft rejects them
        // and shows the raw template.
        while (matcher.find()) {
            String part = "%";
            if (matcher.group(2).equals("s")) {
                int index = matcher.group(1) == null ? next++ : Integer.parseInt(matcher.group(1)) - 1;
                if (index < 0 || index >= args.length) return template;
                part = args[index] instanceof Component arg ? arg.getString() : String.valueOf(args[index]);
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(part));
        }
        return matcher.appendTail(out).toString();
    }

    public boolean equals(Object other) {
        return other instanceof MutableComponent that && Objects.equals(text, that.text) && Objects.equals(key, that.key)
                && Arrays.equals(args, that.args) && siblings.equals(that.siblings) && Objects.equals(color, that.color);
    }

    public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(args), siblings, color); }
}
