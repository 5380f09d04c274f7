// Stand-in for Realm: a query over the in-memory store, answered by reading the objects' fields.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * Conditions are joined by AND unless or() stands between them; beginGroup/endGroup bracket them
 * and not() negates the next condition or group. A field name may be a dotted path through linked
 * objects and lists ("sender.email", "toRecipients.email"); a condition on a path through a list
 * holds when it holds for any element, as in Realm.
 */
public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    /** The objects queried when the query came from a result or list; null for the whole class. */
    private final List<E> base;
    private final Deque<Group> groups = new ArrayDeque<>();
    private final List<String> sortFields = new ArrayList<>();
    private final List<Sort> sortOrders = new ArrayList<>();
    private final List<String> distinctFields = new ArrayList<>();
    private long limit = -1;

    RealmQuery(Realm realm, Class<E> clazz, List<E> base) {
        this.realm = realm;
        this.clazz = clazz;
        this.base = base;
        groups.push(new Group());
    }

    /** A run of AND-ed conditions, split into alternatives by or(). */
    private static final class Group {
        final List<List<Predicate<Object>>> alternatives = new ArrayList<>();
        boolean negateNext;

        Group() {
            alternatives.add(new ArrayList<>());
        }

        boolean test(Object object) {
            for (List<Predicate<Object>> all : alternatives) {
                boolean ok = true;
                for (Predicate<Object> p : all) {
                    if (!p.test(object)) {
                        ok = false;
                        break;
                    }
                }
                if (ok) {
                    return true;
                }
            }
            return false;
        }
    }

    private RealmQuery<E> add(Predicate<Object> predicate) {
        Group group = groups.peek();
        if (group.negateNext) {
            predicate = predicate.negate();
            group.negateNext = false;
        }
        group.alternatives.get(group.alternatives.size() - 1).add(predicate);
        return this;
    }

    /** Adds a condition on the values found at the field path: it holds when any value passes. */
    private RealmQuery<E> any(String fieldName, Predicate<Object> test) {
        return add(object -> {
            for (Object value : values(object, fieldName)) {
                if (test.test(value)) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * The values at a dotted field path. Lists on the way are walked element by element; a null
     * link gives a null value. The last field's value is given as it is (a list stays a list).
     */
    static List<Object> values(Object object, String fieldName) {
        List<Object> current = new ArrayList<>();
        current.add(object);
        String[] names = fieldName.split("\\.");
        for (int i = 0; i < names.length; i++) {
            List<Object> next = new ArrayList<>();
            for (Object holder : current) {
                if (holder == null) {
                    next.add(null);
                    continue;
                }
                Field field = RealmStore.field(holder.getClass(), names[i]);
                Object value = RealmStore.read(field, holder);
                if (i < names.length - 1 && value instanceof List) {
                    next.addAll((List<?>) value);
                } else {
                    next.add(value);
                }
            }
            current = next;
        }
        return current;
    }

    // ---- groups

    public RealmQuery<E> beginGroup() {
        groups.push(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new UnsupportedOperationException("Missing beginGroup() for endGroup()");
        }
        Group group = groups.pop();
        return add(group::test);
    }

    public RealmQuery<E> or() {
        Group group = groups.peek();
        group.alternatives.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> not() {
        Group group = groups.peek();
        group.negateNext = !group.negateNext;
        return this;
    }

    // ---- equality

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return any(fieldName, v -> sameString(v, value, casing));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return any(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return any(fieldName, v -> sameNumber(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return any(fieldName, v -> sameNumber(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Double value) {
        return any(fieldName, v -> sameNumber(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return any(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return notEqualTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value, Case casing) {
        return any(fieldName, v -> !sameString(v, value, casing));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return any(fieldName, v -> !Objects.equals(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return any(fieldName, v -> !sameNumber(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) {
        return any(fieldName, v -> !sameNumber(v, value));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return in(fieldName, values, Case.SENSITIVE);
    }

    public RealmQuery<E> in(String fieldName, String[] values, Case casing) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        return any(fieldName, v -> {
            for (String value : values) {
                if (sameString(v, value, casing)) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return inNumbers(fieldName, values);
    }

    public RealmQuery<E> in(String fieldName, Long[] values) {
        return inNumbers(fieldName, values);
    }

    public RealmQuery<E> in(String fieldName, Boolean[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        return any(fieldName, v -> Arrays.asList(values).contains(v));
    }

    private RealmQuery<E> inNumbers(String fieldName, Number[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        return any(fieldName, v -> {
            for (Number value : values) {
                if (sameNumber(v, value)) {
                    return true;
                }
            }
            return false;
        });
    }

    // ---- strings

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return any(fieldName, v -> v instanceof String && value != null && fold((String) v, casing).contains(fold(value, casing)));
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return beginsWith(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) {
        return any(fieldName, v -> v instanceof String && value != null && fold((String) v, casing).startsWith(fold(value, casing)));
    }

    public RealmQuery<E> endsWith(String fieldName, String value) {
        return endsWith(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> endsWith(String fieldName, String value, Case casing) {
        return any(fieldName, v -> v instanceof String && value != null && fold((String) v, casing).endsWith(fold(value, casing)));
    }

    /** Realm's wildcard match: '*' stands for any run of characters, '?' for one character. */
    public RealmQuery<E> like(String fieldName, String value) {
        return like(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> like(String fieldName, String value, Case casing) {
        StringBuilder regex = new StringBuilder();
        for (char c : value.toCharArray()) {
            regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        }
        Pattern pattern = Pattern.compile(regex.toString(), casing == Case.INSENSITIVE ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL : Pattern.DOTALL);
        return any(fieldName, v -> v instanceof String && pattern.matcher((String) v).matches());
    }

    // ---- ranges

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return compare(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return compare(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, double value) {
        return compare(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return compare(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) {
        return compare(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return compare(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, double value) {
        return compare(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        return compare(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        return compare(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return compare(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, double value) {
        return compare(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return compare(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, int value) {
        return compare(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return compare(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, double value) {
        return compare(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
        return compare(fieldName, value, c -> c <= 0);
    }

    /** Both ends included, as in Realm. */
    public RealmQuery<E> between(String fieldName, int from, int to) {
        return between(fieldName, (long) from, (long) to);
    }

    public RealmQuery<E> between(String fieldName, long from, long to) {
        return any(fieldName, v -> v instanceof Number && compareValues(v, from) >= 0 && compareValues(v, to) <= 0);
    }

    public RealmQuery<E> between(String fieldName, double from, double to) {
        return any(fieldName, v -> v instanceof Number && compareValues(v, from) >= 0 && compareValues(v, to) <= 0);
    }

    public RealmQuery<E> between(String fieldName, Date from, Date to) {
        return any(fieldName, v -> v instanceof Date && compareValues(v, from) >= 0 && compareValues(v, to) <= 0);
    }

    private RealmQuery<E> compare(String fieldName, Object value, java.util.function.IntPredicate test) {
        return any(fieldName, v -> v != null && (v instanceof Number || v instanceof Date) && test.test(compareValues(v, value)));
    }

    // ---- null and empty

    public RealmQuery<E> isNull(String fieldName) {
        return any(fieldName, Objects::isNull);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return any(fieldName, Objects::nonNull);
    }

    /** True for an empty string, list or byte array (and, as in Realm, not for null). */
    public RealmQuery<E> isEmpty(String fieldName) {
        return any(fieldName, RealmQuery::empty);
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        return any(fieldName, v -> v != null && !empty(v));
    }

    private static boolean empty(Object v) {
        return (v instanceof String && ((String) v).isEmpty())
                || (v instanceof Collection && ((Collection<?>) v).isEmpty())
                || (v instanceof byte[] && ((byte[]) v).length == 0);
    }

    // ---- order, distinct, limit

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        sortFields.add(fieldName);
        sortOrders.add(sortOrder);
        return this;
    }

    public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        for (int i = 0; i < fieldNames.length; i++) {
            sort(fieldNames[i], sortOrders[i]);
        }
        return this;
    }

    /** Keeps the first object of each distinct combination of the fields' values. */
    public RealmQuery<E> distinct(String fieldName, String... remainingFieldNames) {
        distinctFields.add(fieldName);
        distinctFields.addAll(Arrays.asList(remainingFieldNames));
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) {
            throw new IllegalArgumentException("Only limits >= 1 are allowed. Yours was: " + limit);
        }
        this.limit = limit;
        return this;
    }

    // ---- answers

    /** The objects that match, sorted, made distinct and limited as asked. */
    List<E> run() {
        if (groups.size() != 1) {
            throw new UnsupportedOperationException("Missing endGroup() for beginGroup()");
        }
        Group top = groups.peek();
        List<E> found = new ArrayList<>();
        for (Object object : candidates()) {
            if (top.test(object)) {
                @SuppressWarnings("unchecked")
                E match = (E) object;
                found.add(match);
            }
        }
        // Sorting, then distinct, then the limit always run in this fixed order here. Realm
        // applies sort, distinct and limit in the order they were called on the query, so results
        // can differ when limit or distinct was called before sort.
        if (!sortFields.isEmpty()) {
            found.sort(comparator(sortFields, sortOrders));
        }
        if (!distinctFields.isEmpty()) {
            Set<List<Object>> seen = new HashSet<>();
            found.removeIf(object -> {
                List<Object> key = new ArrayList<>();
                for (String name : distinctFields) {
                    key.add(single(object, name));
                }
                return !seen.add(key);
            });
        }
        if (limit >= 0 && found.size() > limit) {
            found = new ArrayList<>(found.subList(0, (int) limit));
        }
        return found;
    }

    private List<?> candidates() {
        return base != null ? new ArrayList<>(base) : realm.store.all(clazz);
    }

    /** A live result: it follows the store as commits change it. Later changes to this query leave it alone. */
    public RealmResults<E> findAll() {
        check();
        if (groups.size() != 1) {
            throw new UnsupportedOperationException("Missing endGroup() for beginGroup()");
        }
        RealmQuery<E> frozen = new RealmQuery<>(realm, clazz, base);
        frozen.groups.peek().alternatives.clear();
        for (List<Predicate<Object>> all : groups.peek().alternatives) {
            frozen.groups.peek().alternatives.add(new ArrayList<>(all));
        }
        frozen.sortFields.addAll(sortFields);
        frozen.sortOrders.addAll(sortOrders);
        frozen.distinctFields.addAll(distinctFields);
        frozen.limit = limit;
        return new RealmResults<>(realm, clazz, frozen);
    }

    /**
     * Answered at once (null when nothing matches). As with Realm's asynchronous query, the first
     * change listener added to the object is also called once for the load, through the looper.
     */
    public E findFirstAsync() {
        E object = findFirst();
        if (object != null) {
            RealmStore store = RealmStore.storeOf(object);
            if (store != null) {
                store.markLoadPending(object);
            }
        }
        return object;
    }

    public E findFirst() {
        check();
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        check();
        return run().size();
    }

    public Number max(String fieldName) {
        check();
        return aggregate(run(), fieldName, 1);
    }

    public Number min(String fieldName) {
        check();
        return aggregate(run(), fieldName, -1);
    }

    public Number sum(String fieldName) {
        check();
        return sum(run(), fieldName);
    }

    public double average(String fieldName) {
        check();
        return average(run(), fieldName);
    }

    public boolean isValid() {
        return realm == null || !realm.isClosed();
    }

    private void check() {
        // A query made from a list or from a DynamicRealm holds no Realm, so it skips the closed
        // and thread checks here; Realm makes those checks on every query.
        if (realm != null) {
            realm.checkIfValid();
        }
    }

    Realm getRealm() {
        return realm;
    }

    // ---- helpers shared with results and lists

    static Object single(Object object, String fieldName) {
        List<Object> values = values(object, fieldName);
        return values.isEmpty() ? null : values.get(0);
    }

    /** Realm's order: nulls first when ascending; numbers, dates, strings, booleans by value. */
    static <T> Comparator<T> comparator(List<String> fields, List<Sort> orders) {
        return (a, b) -> {
            for (int i = 0; i < fields.size(); i++) {
                int c = compareValues(single(a, fields.get(i)), single(b, fields.get(i)));
                if (c != 0) {
                    return orders.get(i) == Sort.DESCENDING ? -c : c;
                }
            }
            return 0;
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if (isIntegral(a) && isIntegral(b)) {
                return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        throw new IllegalArgumentException("Values of " + a.getClass().getSimpleName() + " and " + b.getClass().getSimpleName() + " cannot be compared");
    }

    private static boolean isIntegral(Object n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }

    private static boolean sameNumber(Object v, Number value) {
        if (v == null || value == null) {
            return v == value;
        }
        return v instanceof Number && compareValues(v, value) == 0;
    }

    private static boolean sameString(Object v, String value, Case casing) {
        if (v == null || value == null) {
            return v == value;
        }
        return v instanceof String && fold((String) v, casing).equals(fold(value, casing));
    }

    private static String fold(String s, Case casing) {
        // Insensitive matching here lowercases every Unicode character. Realm folds case only for
        // Latin characters, so strings in other scripts match case-insensitively here but not in
        // Realm.
        return casing == Case.INSENSITIVE ? s.toLowerCase(Locale.ROOT) : s;
    }

    /** Largest (sign 1) or smallest (sign -1) value of a numeric field; null when there is none. */
    static Number aggregate(List<?> objects, String fieldName, int sign) {
        Number best = null;
        for (Object object : objects) {
            Object v = single(object, fieldName);
            if (v instanceof Number && (best == null || compareValues(v, best) * sign > 0)) {
                best = (Number) v;
            }
        }
        return best;
    }

    static Number sum(List<?> objects, String fieldName) {
        long whole = 0;
        double real = 0;
        boolean integral = true;
        for (Object object : objects) {
            Object v = single(object, fieldName);
            if (v instanceof Number) {
                if (isIntegral(v)) {
                    whole += ((Number) v).longValue();
                } else {
                    integral = false;
                    real += ((Number) v).doubleValue();
                }
            }
        }
        if (integral) {
            return whole;
        }
        return real + whole;
    }

    static double average(List<?> objects, String fieldName) {
        double total = 0;
        int n = 0;
        for (Object object : objects) {
            Object v = single(object, fieldName);
            if (v instanceof Number) {
                total += ((Number) v).doubleValue();
                n++;
            }
        }
        return n == 0 ? 0 : total / n;
    }
}
