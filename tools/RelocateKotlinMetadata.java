/*
 * Rewrites a jar so that the class names Kotlin metadata keeps as strings follow the same package
 * moves as the byte code. main turns the rules file into slash-form prefix pairs. It then copies
 * each jar entry to the output, sending class files through an ASM reader and writer with
 * MetadataVisitor between them. Only the d2 strings of kotlin.Metadata are changed; other entries
 * are copied as read.
 */
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Run by the build after jarjar (args: in.jar out.jar rules-file): jarjar relocates the byte code but not the class
 * names that Kotlin metadata keeps as strings (kotlin.Metadata's d2), from which kotlinc takes the signatures it
 * calls. This applies the same "rule a.b.** x.y.@1" prefixes to those strings.
 */
public class RelocateKotlinMetadata {

    public static void main(String[] args) throws IOException {
        Map<String, String> prefixes = new LinkedHashMap<>();
        // Only lines of exactly three blank-separated words starting with rule count; all other
        // lines are skipped.
        for (String line : Files.readAllLines(Paths.get(args[2]))) {
            String[] rule = line.trim().split("\\s+");
            if (rule.length == 3 && rule[0].equals("rule")) {
                // For example, "rule com.google.gson.** shaded.gson.@1" maps com/google/gson/ to
                // shaded/gson/. The LinkedHashMap keeps file order, which decides which prefix
                // wins when several match.
                prefixes.put(rule[1].replace("**", "").replace('.', '/'), rule[2].replace("@1", "").replace('.', '/'));
            }
        }
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] bytes = readAll(in);
                if (entry.getName().endsWith(".class")) {
                    // With flags 0 the writer recomputes nothing and takes frames and max sizes
                    // from the reader, which holds because only annotation strings change.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(bytes).accept(new MetadataVisitor(writer, prefixes), 0);
                    bytes = writer.toByteArray();
                }
                // A fresh entry carries over only the name from the input entry.
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(bytes);
                out.closeEntry();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        // read returns -1 at the end of the current zip entry, so this reads one entry, not the
        // rest of the jar.
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    private static class MetadataVisitor extends ClassVisitor {
        private final Map<String, String> prefixes;

        MetadataVisitor(ClassVisitor next, Map<String, String> prefixes) {
            super(Opcodes.ASM7, next);
            this.prefixes = prefixes;
        }

        @Override
        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
            // Calling super first keeps every annotation in the output; only kotlin.Metadata gets
            // a wrapper.
            AnnotationVisitor metadata = super.visitAnnotation(descriptor, visible);
            if (!"Lkotlin/Metadata;".equals(descriptor)) {
                return metadata;
            }
            return new AnnotationVisitor(Opcodes.ASM7, metadata) {
                @Override
                public AnnotationVisitor visitArray(String name) {
                    AnnotationVisitor array = super.visitArray(name);
                    if (!"d2".equals(name)) {
                        return array;
                    }
                    return new AnnotationVisitor(Opcodes.ASM7, array) {
                        @Override
                        public void visit(String elementName, Object value) {
                            super.visit(elementName, value instanceof String ? relocate((String) value) : value);
                        }
                    };
                }
            };
        }

        private String relocate(String value) {
            StringBuilder result = new StringBuilder(value.length());
            int at = 0;
            while (at < value.length()) {
                Map.Entry<String, String> match = null;
                for (Map.Entry<String, String> prefix : prefixes.entrySet()) {
                    // An empty key would match at every position without moving at forward, so it
                    // is skipped.
                    if (!prefix.getKey().isEmpty() && value.startsWith(prefix.getKey(), at)) {
                        match = prefix;
                        break;
                    }
                }
                // Matches are sought at every position, not only at the start. For example, with
                // com/google/gson/ mapped to shaded/gson/, "Lcom/google/gson/JsonObject;" becomes
                // "Lshaded/gson/JsonObject;".
                if (match != null) {
                    result.append(match.getValue());
                    at += match.getKey().length();
                } else {
                    result.append(value.charAt(at));
                    at++;
                }
            }
            return result.toString();
        }
    }
}
