// Part of the Drive v3 stand-in (see Drive): reads the query (q) and orderBy strings of
// files().list(). The query grammar is the part of Drive's search language the stand-in knows:
//   query  := and ("or" and)*            ("and" binds tighter than "or")
//   and    := unary ("and" unary)*
//   unary  := "not" unary | "(" query ")" | term
//   term   := ("name" | "mimeType") ("=" | "!=" | "contains") 'string'
//           | 'string' "in" "parents"
//           | ("properties" | "appProperties") "has" "{" "key" "=" 'string' "and" "value" "=" 'string' "}"
//           | "trashed" ("=" | "!=") ("true" | "false")
// Strings are single-quoted, with \' and \\ escapes. name contains is a prefix match, as on Drive.
// Anything else is an invalid query (IOException).
package com.google.api.services.drive;

import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DriveQuery {

    interface Condition {
        boolean matches(File file);
    }

    private static final Condition ALL = new Condition() {
        @Override
        public boolean matches(File file) { return true; }
    };

    private final List<String> tokens;
    private final String source;
    private int pos;

    private DriveQuery(String source, List<String> tokens) {
        this.source = source;
        this.tokens = tokens;
    }

    static Condition parse(String q) throws IOException {
        if (q == null || q.trim().isEmpty()) return ALL;
        DriveQuery parser = new DriveQuery(q, tokenize(q));
        Condition condition = parser.orExpr();
        if (parser.pos != parser.tokens.size()) throw parser.invalid();
        return condition;
    }

    /** A comparator for orderBy ("key [desc], ..."); files without an order come in creation order. */
    static Comparator<LocalDriveStore.Entry> order(String orderBy) throws IOException {
        final List<Comparator<LocalDriveStore.Entry>> keys = new ArrayList<>();
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            for (String part : orderBy.trim().split("\\s*,\\s*")) {
                String[] words = part.split("\\s+");
                if (words.length > 2 || (words.length == 2 && !words[1].equals("desc") && !words[1].equals("asc"))) {
                    throw new IOException("Invalid Value: orderBy=" + orderBy);
                }
                Comparator<LocalDriveStore.Entry> key = key(words[0], orderBy);
                keys.add(words.length == 2 && words[1].equals("desc") ? reversed(key) : key);
            }
        }
        keys.add(new Comparator<LocalDriveStore.Entry>() {
            @Override
            public int compare(LocalDriveStore.Entry a, LocalDriveStore.Entry b) {
                return Long.compare(a.sequence, b.sequence);
            }
        });
        return new Comparator<LocalDriveStore.Entry>() {
            @Override
            public int compare(LocalDriveStore.Entry a, LocalDriveStore.Entry b) {
                for (Comparator<LocalDriveStore.Entry> key : keys) {
                    int c = key.compare(a, b);
                    if (c != 0) return c;
                }
                return 0;
            }
        };
    }

    private static Comparator<LocalDriveStore.Entry> key(String name, String orderBy) throws IOException {
        switch (name) {
            case "createdTime":
            case "modifiedTime": // files are never updated, so modified = created
                return new Comparator<LocalDriveStore.Entry>() {
                    @Override
                    public int compare(LocalDriveStore.Entry a, LocalDriveStore.Entry b) {
                        int c = Long.compare(a.createdTime, b.createdTime);
                        return c != 0 ? c : Long.compare(a.sequence, b.sequence);
                    }
                };
            case "name":
            case "name_natural":
                return new Comparator<LocalDriveStore.Entry>() {
                    @Override
                    public int compare(LocalDriveStore.Entry a, LocalDriveStore.Entry b) {
                        return a.file.getName().compareToIgnoreCase(b.file.getName());
                    }
                };
            default:
                throw new IOException("Invalid Value: orderBy=" + orderBy);
        }
    }

    private static Comparator<LocalDriveStore.Entry> reversed(final Comparator<LocalDriveStore.Entry> key) {
        return new Comparator<LocalDriveStore.Entry>() {
            @Override
            public int compare(LocalDriveStore.Entry a, LocalDriveStore.Entry b) {
                return key.compare(b, a);
            }
        };
    }

    // ---- query parser

    private Condition orExpr() throws IOException {
        final Condition first = andExpr();
        if (!peekWord("or")) return first;
        final List<Condition> any = new ArrayList<>();
        any.add(first);
        while (peekWord("or")) {
            pos++;
            any.add(andExpr());
        }
        return new Condition() {
            @Override
            public boolean matches(File file) {
                for (Condition c : any) if (c.matches(file)) return true;
                return false;
            }
        };
    }

    private Condition andExpr() throws IOException {
        final Condition first = unary();
        if (!peekWord("and")) return first;
        final List<Condition> all = new ArrayList<>();
        all.add(first);
        while (peekWord("and")) {
            pos++;
            all.add(unary());
        }
        return new Condition() {
            @Override
            public boolean matches(File file) {
                for (Condition c : all) if (!c.matches(file)) return false;
                return true;
            }
        };
    }

    private Condition unary() throws IOException {
        if (peekWord("not")) {
            pos++;
            final Condition inner = unary();
            return new Condition() {
                @Override
                public boolean matches(File file) { return !inner.matches(file); }
            };
        }
        if (peek("(")) {
            pos++;
            Condition inner = orExpr();
            expect(")");
            return inner;
        }
        return term();
    }

    private Condition term() throws IOException {
        String first = next();
        if (isString(first)) {
            final String parent = unquote(first);
            expectWord("in");
            expectWord("parents");
            return new Condition() {
                @Override
                public boolean matches(File file) {
                    return file.getParents() != null && file.getParents().contains(parent);
                }
            };
        }
        switch (first) {
            case "name":
            case "mimeType": {
                final boolean isName = first.equals("name");
                final String op = next();
                final String value = string();
                if (!op.equals("=") && !op.equals("!=") && !op.equalsIgnoreCase("contains")) throw invalid();
                return new Condition() {
                    @Override
                    public boolean matches(File file) {
                        String field = isName ? file.getName() : file.getMimeType();
                        if (field == null) return op.equals("!=");
                        switch (op) {
                            case "=": return field.equals(value);
                            case "!=": return !field.equals(value);
                            default:
                                return isName
                                        ? field.toLowerCase(Locale.ROOT).startsWith(value.toLowerCase(Locale.ROOT))
                                        : field.contains(value);
                        }
                    }
                };
            }
            case "properties":
            case "appProperties": {
                expectWord("has");
                expect("{");
                expectWord("key");
                expect("=");
                final String key = string();
                expectWord("and");
                expectWord("value");
                expect("=");
                final String value = string();
                expect("}");
                final boolean custom = first.equals("properties");
                return new Condition() {
                    @Override
                    public boolean matches(File file) {
                        // the stand-in keeps only properties; no file has appProperties
                        Map<String, String> props = custom ? file.getProperties() : null;
                        return props != null && value.equals(props.get(key));
                    }
                };
            }
            case "trashed": {
                final String op = next();
                final String value = next();
                if ((!op.equals("=") && !op.equals("!=")) || (!value.equals("true") && !value.equals("false"))) {
                    throw invalid();
                }
                // deleted files are gone, not trashed: no stored file is in the trash
                final boolean wanted = op.equals("=") == value.equals("false");
                return new Condition() {
                    @Override
                    public boolean matches(File file) { return wanted; }
                };
            }
            default:
                throw invalid();
        }
    }

    private boolean peek(String token) {
        return pos < tokens.size() && tokens.get(pos).equals(token);
    }

    private boolean peekWord(String word) {
        return pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(word);
    }

    private String next() throws IOException {
        if (pos >= tokens.size()) throw invalid();
        return tokens.get(pos++);
    }

    private void expect(String token) throws IOException {
        if (!next().equals(token)) throw invalid();
    }

    private void expectWord(String word) throws IOException {
        if (!next().equalsIgnoreCase(word)) throw invalid();
    }

    private String string() throws IOException {
        String token = next();
        if (!isString(token)) throw invalid();
        return unquote(token);
    }

    private IOException invalid() {
        return new IOException("Invalid Value: q=" + source);
    }

    private static boolean isString(String token) {
        return token.startsWith("'");
    }

    /** Strings keep their opening quote as a marker; the text follows it, unescaped. */
    private static String unquote(String token) {
        return token.substring(1);
    }

    private static List<String> tokenize(String q) throws IOException {
        List<String> tokens = new ArrayList<>();
        int i = 0;
        while (i < q.length()) {
            char c = q.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'') {
                StringBuilder sb = new StringBuilder("'");
                i++;
                boolean closed = false;
                while (i < q.length()) {
                    char d = q.charAt(i++);
                    if (d == '\\' && i < q.length()) {
                        sb.append(q.charAt(i++));
                    } else if (d == '\'') {
                        closed = true;
                        break;
                    } else {
                        sb.append(d);
                    }
                }
                if (!closed) throw new IOException("Invalid Value: q=" + q);
                tokens.add(sb.toString());
            } else if (c == '!' && i + 1 < q.length() && q.charAt(i + 1) == '=') {
                tokens.add("!=");
                i += 2;
            } else if ("=(){}".indexOf(c) >= 0) {
                tokens.add(String.valueOf(c));
                i++;
            } else if (Character.isLetterOrDigit(c) || c == '_') {
                int start = i;
                while (i < q.length() && (Character.isLetterOrDigit(q.charAt(i)) || q.charAt(i) == '_')) i++;
                tokens.add(q.substring(start, i));
            } else {
                throw new IOException("Invalid Value: q=" + q);
            }
        }
        return tokens;
    }
}
