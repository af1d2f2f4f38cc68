/*
 * Stand-in (space server engine): the SQL evaluation of SQLQuery templates. A WHERE clause is
 * comparisons of a field with a parameter ("field op ?", op one of = <> != < <= > >=), joined by
 * AND and OR (AND binds first), with parentheses; each "?" takes the next parameter. A field
 * without a value matches no comparison; numbers compare by value whatever their classes, other
 * values by their natural order.
 */
package com.torvelio.core;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLWhereClause {
    private static final List<String> OPERATORS = Arrays.asList("=", "<>", "!=", "<", "<=", ">", ">=");
    private static final Pattern TOKEN = Pattern.compile("\\s*([A-Za-z_][A-Za-z0-9_.]*|<>|!=|<=|>=|[=<>?()])");

    private final List<String> tokens = new ArrayList<String>();
    private final Object[] parameters;
    private final String[] names;
    private final Object[] values;
    private int position;
    private int parameter;

    private SQLWhereClause(String clause, Object[] parameters, String[] names, Object[] values) {
        Matcher m = TOKEN.matcher(clause);
        int end = 0;
        while (m.lookingAt()) {
            tokens.add(m.group(1));
            end = m.end();
            m.region(end, clause.length());
        }
        if (!clause.substring(end).trim().isEmpty())
            throw new IllegalArgumentException("Cannot read the WHERE clause at: " + clause.substring(end));
        this.parameters = parameters == null ? new Object[0] : parameters;
        this.names = names;
        this.values = values;
    }

    /** Whether the clause holds for the values of the named fields. */
    public static boolean matches(SQLTemplatePacket template, String[] names, Object[] values) {
        SQLWhereClause clause = new SQLWhereClause(template.getWhereClause(), template.getParameters(), names, values);
        boolean result = clause.or();
        if (clause.position < clause.tokens.size())
            throw clause.error();
        return result;
    }

    /** Throws when the clause cannot be read. */
    public static void check(SQLTemplatePacket template) {
        matches(template, null, null);
    }

    private boolean or() {
        boolean result = and();
        while (accept("OR"))
            result |= and();
        return result;
    }

    private boolean and() {
        boolean result = comparison();
        while (accept("AND"))
            result &= comparison();
        return result;
    }

    private boolean comparison() {
        if (accept("(")) {
            boolean result = or();
            expect(")");
            return result;
        }
        String field = next();
        String op = next();
        if (!OPERATORS.contains(op))
            throw error();
        expect("?");
        if (parameter >= parameters.length)
            throw new IllegalArgumentException("The WHERE clause has more '?' than the " + parameters.length + " parameters");
        Object param = parameters[parameter++];
        if (names == null)
            return false;
        int index = indexOf(field);
        return values[index] != null && param != null && compare(values[index], op, param);
    }

    private int indexOf(String field) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(field))
                return i;
        }
        throw new IllegalArgumentException("No field " + field + " in the class of the query");
    }

    private static boolean compare(Object value, String op, Object param) {
        if (op.equals("="))
            return equal(value, param);
        if (op.equals("<>") || op.equals("!="))
            return !equal(value, param);
        int c = compareTo(value, param);
        return op.equals("<") ? c < 0 : op.equals("<=") ? c <= 0 : op.equals(">") ? c > 0 : c >= 0;
    }

    private static boolean equal(Object value, Object param) {
        if (value instanceof Number && param instanceof Number)
            return compareTo(value, param) == 0;
        return value.equals(param);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static int compareTo(Object value, Object param) {
        if (value instanceof Number && param instanceof Number)
            return new BigDecimal(value.toString()).compareTo(new BigDecimal(param.toString()));
        if (value instanceof Comparable && value.getClass().isInstance(param))
            return ((Comparable) value).compareTo(param);
        throw new IllegalArgumentException("Cannot compare " + value + " with " + param);
    }

    private boolean accept(String token) {
        if (position < tokens.size() && tokens.get(position).equalsIgnoreCase(token)) {
            position++;
            return true;
        }
        return false;
    }

    private void expect(String token) {
        if (!accept(token))
            throw error();
    }

    private String next() {
        if (position >= tokens.size())
            throw error();
        return tokens.get(position++);
    }

    private IllegalArgumentException error() {
        return new IllegalArgumentException("Cannot read the WHERE clause at token " + (position + 1) + " of " + tokens);
    }
}
