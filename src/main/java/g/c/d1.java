/*
 * Reads and writes one event record in the "RealmEventModel" table through 28 typed accessors,
 * with column positions held in the nested a and the row reached through D. The nested a finds
 * each position by name in the schema that d2 builds. Strings, booleans and the one integer column
 * are read and written directly. The two list columns are wrapped in cached c0 lists, and the
 * seven single links are stored as the linked proxy's T0().g().P() value. The static a2, b2 and g2
 * copy an EventModel and its related objects, sharing a cache map so each source object maps to
 * one proxy. equals and hashCode identify an object by path, table name and row.
 */
package g.c;

import app.core.data.model.calendar.AttendeeModel;
import app.calendar.model.EventModel;
import app.calendar.model.LocationModel;
import app.calendar.model.ResponseStatusModel;
import app.calendar.model.TimeModel;
import app.core.data.model.mail.BodyRecord;
import app.core.data.model.mail.MessageRecipient;
import app.core.data.model.mail.RealmAttachment;
import io.realm.RealmFieldType;
import io.realm.exceptions.RealmException;
import io.realm.internal.OsList;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Every accessor works through two instance fields: C supplies the column position and D supplies
 * the row via D.g(). Getters call D.f().e() before each read, and setters pick between two write
 * paths depending on D.h().
 */
public class d1 extends EventModel
        implements g.c.e2.n_2, e1 {

    // schema of the "RealmEventModel" table
    public static final OsObjectSchemaInfo G = d2();

    // column indices of this table
    public a C;
    // realm, row and construction state of this object
    public x<EventModel> D;
    // cached attachments list
    public c0<RealmAttachment> E;
    // cached attendees list
    public c0<AttendeeModel> F;

    public d1() {
        D.m();
    }

    /**
     * Sets up the instance lazily from the context returned by g.c.a.k.get(): column info from
     * c(), then a new x bound to this object, then four values from the context. The early return
     * when D is already set means repeated calls keep the first D and C; the accessors below rely
     * on this having run.
     */
    @Override
    public void q0() {
        if (D != null) {
            return;
        }
        final g.c.a.e_2 context = g.c.a.k.get();
        C = (a) context.c();
        D = new x<EventModel>(this);
        D.o(context.e());
        D.p(context.f());
        D.l(context.b());
        D.n(context.d());
    }

    /**
     * Reads the id string column C.e. Like every getter here, it calls D.f().e() before touching
     * the row.
     */
    @Override
    public String b() {
        D.f().e();
        return D.g().H(C.e);
    }

    /**
     * Never writes the id column. While D.h() holds it returns silently so that object
     * construction can pass through; otherwise it calls D.f().e() and then always throws, so an id
     * cannot be changed on an existing object.
     */
    @Override
    public void J1(String value) {
        if (D.h()) {
            // the primary key is ignored while the object is built
            return;
        }
        D.f().e();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @Override
    public String Z0() {
        D.f().e();
        return D.g().H(C.f);
    }

    /**
     * Shows the string setter pattern that P1, C1, I1, Y1, K1, U1, V1, W1, Z1, y1 and D1 repeat on
     * their own columns. A null value and a non-null value take different calls on both paths, so
     * a null stores a cleared value rather than the text "null".
     */
    @Override
    public void E1(String value) {
        // While D.h() holds, the write is skipped entirely unless D.d() is also true. When it
        // proceeds, it goes through the row's table j() using the row's P() and a final true flag,
        // rather than through the row itself.
        if (D.h()) {
            if (!D.d()) {
                return;
            }
            final g.c.e2.p_2 row = D.g();
            if (value == null) {
                row.j().F(C.f, row.P(), true);
            } else {
                row.j().G(C.f, row.P(), value, true);
            }
            return;
        }
        // In the ordinary path, D.f().e() runs before the write, just as it does in the getters.
        D.f().e();
        // Null goes to C(column) and any other value goes to h(column, value); an empty string is
        // written as a string and is not treated as null.
        if (value == null) {
            D.g().C(C.f);
            return;
        }
        D.g().h(C.f, value);
    }

    /**
     * Reads lastModifiedDateTime from C.g; P1 below writes the same column.
     */
    @Override
    public String M0() {
        D.f().e();
        return D.g().H(C.g);
    }

    @Override
    public void P1(String value) {
        if (D.h()) {
            if (!D.d()) {
                return;
            }
            final g.c.e2.p_2 row = D.g();
            if (value == null) {
                row.j().F(C.g, row.P(), true);
            } else {
                row.j().G(C.g, row.P(), value, true);
            }
            return;
        }
        D.f().e();
        if (value == null) {
            D.g().C(C.g);
            return;
        }
        D.g().h(C.g, value);
    }

    /**
     * Builds the attachments wrapper only on the first call, from D.g().s(C.h) and D.f(). Later
     * calls return the same E, so every caller shares one list instance, and nothing in this class
     * resets it.
     */
    @Override
    public c0<RealmAttachment> r() {
        D.f().e();
        // use the cached value if available
        if (E != null) {
            return E;
        } else {
            OsList osList = D.g().s(C.h);
            E = new c0<RealmAttachment>(RealmAttachment.class, osList, D.f());
            return E;
        }
    }

    /**
     * Replaces the attachments list; O() and A1 below do the same for attendees with column C.i,
     * cache F and the name "attendees".
     */
    @Override
    public void z1(c0<RealmAttachment> value) {
        if (D.h()) {
            if (!D.d()) {
                return;
            }
            // While D.h() holds, a list whose field name "attachments" appears in D.e() is left
            // untouched.
            if (D.e().contains("attachments")) {
                return;
            }

            // Only when value.s() is false is the incoming list rebuilt into a new c0. Null items
            // and items that g0.p1 accepts are kept as they are, and the rest are replaced by
            // realm.c0(item). The caller's original list is not modified.
            if (value != null && !value.s()) {
                y realm = (y) D.f();
                c0<RealmAttachment> original = value;
                value = new c0<RealmAttachment>();

                for (RealmAttachment item : original) {
                    if (item == null || g0.p1(item)) {
                        value.add(item);
                    } else {
                        RealmAttachment copiedItem = realm.c0(item);
                        value.add(copiedItem);
                    }
                }
            }
        }

        // Both paths meet here: D.f().e() runs, and then the stored list is fetched for column
        // C.h.
        D.f().e();

        OsList links = D.g().s(C.h);

        // A size match keeps the stored list and overwrites each position. For example, with 3
        // stored and 3 given, positions 0 to 2 receive the new keys; with 3 stored and 2 given,
        // the list is cleared by G() and 2 keys are appended. Each item goes through D.c before
        // its T0().g().P() key is taken.
        if (value != null && value.size() == links.S()) {
            // Update Existing List
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmAttachment linkedObject = value.get(i);
                D.c(linkedObject);
                links.Q(i, ((g.c.e2.n_2) linkedObject).T0().g().P());
            }
        } else {
            // Delete and Re-Create
            links.G();
            // A null value therefore leaves the stored list empty rather than unchanged.
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmAttachment linkedObject = value.get(i);
                D.c(linkedObject);
                links.j(((g.c.e2.n_2) linkedObject).T0().g().P());
            }
        }
    }

    /**
     * Lazily wraps the attendees column C.i in F, caching it the same way r() caches E.
     */
    @Override
    public c0<AttendeeModel> O() {
        D.f().e();
        // use the cached value if available
        if (F != null) {
            return F;
        } else {
            OsList osList = D.g().s(C.i);
            F = new c0<AttendeeModel>(AttendeeModel.class, osList, D.f());
            return F;
        }
    }

    /**
     * Mirrors z1 for attendees: the skip name is "attendees", the column is C.i, and the item type
     * is AttendeeModel.
     */
    @Override
    public void A1(c0<AttendeeModel> value) {
        if (D.h()) {
            if (!D.d()) {
                return;
            }
            if (D.e().contains("attendees")) {
                return;
            }

            if (value != null && !value.s()) {
                y realm = (y) D.f();
                c0<AttendeeModel> original = value;
                value = new c0<AttendeeModel>();

                for (AttendeeModel item : original) {
                    if (item == null || g0.p1(item)) {
                        value.add(item);
                    } else {
                        AttendeeModel copiedItem = realm.c0(item);
                        value.add(copiedItem);
                    }
                }
            }
        }

        D.f().e();

        OsList links = D.g().s(C.i);

        if (value != null && value.size() == links.S()) {
            // Update Existing List
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                AttendeeModel linkedObject = value.get(i);
                D.c(linkedObject);
                links.Q(i, ((g.c.e2.n_2) linkedObject).T0().g().P());
            }
        } else {
            // Delete and Re-Create
            links.G();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                AttendeeModel linkedObject = value.get(i);
                D.c(linkedObject);
                links.j(((g.c.e2.n_2) linkedObject).T0().g().P());
            }
        }
    }

    /**
     * Returns null when D.g().B(C.j) holds. Otherwise it asks D.f().j for a BodyRecord built from
     * D.g().F(C.j), with false and an empty list. m0, a0, v, F, B0 and d0 repeat this shape for
     * their own link columns and types.
     */
    @Override
    public BodyRecord w() {
        D.f().e();
        if (D.g().B(C.j)) {
            return null;
        }
        return D.f().j(BodyRecord.class, D.g().F(C.j), false, Collections.emptyList());
    }

    /**
     * Shows the single-link setter pattern that X1, F1, T1, Q1, R1 and G1 repeat. The cast of
     * D.f() to y is made before branching, so it runs on both paths.
     */
    @Override
    public void B1(BodyRecord value) {
        y realm = (y) D.f();
        if (D.h()) {
            if (!D.d()) {
                return;
            }
            // While D.h() holds, a link named "body" in D.e() is skipped.
            if (D.e().contains("body")) {
                return;
            }

            // A non-null value that g0.p1 does not accept is swapped for realm.c0(value) before
            // linking.
            if (value != null && !g0.p1(value)) {
                value = realm.c0(value);
            }

            final g.c.e2.p_2 row = D.g();
            // A null link is cleared with row.x. Otherwise D.c(value) runs first, and the value's
            // T0().g().P() is stored through the table j() with a final true flag.
            if (value == null) {
                row.x(C.j);
                return;
            }
            D.c(value);
            row.j().D(C.j, row.P(), ((g.c.e2.n_2) value).T0().g().P(), true);
            return;
        }

        D.f().e();

        // In the ordinary path, null clears the link with x and anything else is stored with
        // r(column, key) after D.c(value).
        if (value == null) {
            D.g().x(C.j);
            return;
        }
        D.c(value);
        D.g().r(C.j, ((g.c.e2.n_2) value).T0().g().P());
    }

    @Override
    public String m() {
        D.f().e();
        return D.g().H(C.k);
    }

    @Override
    public void C1(String value) {
        if (D.h()) {
            if (!D.d()) {
                return;
            }
            final g.c.e2.p_2 row = D.g();
            if (value == null) {
                row.j().F(C.k, row.P(), true);
            } else {
                row.j().G(C.k, row.P(), value, true);
            }
            return;
        }
        D.f().e();
        if (value == null) {
            D.g().C(C.k);
            return;
        }
        D.g().h(C.k, value);
    }

    /**
     * Reads the start link in C.l as a TimeModel. a0 reads end from C.m with the same type, so the
     * two getters differ only in column.
     */
    @Override
    public TimeModel m0() {
        D.f().e();
        if (D.g().B(C.l)) {
            return null;
        }
        return D.f().j(TimeModel.class, D.g().F(C.l), false, Collections.emptyList());
    }

    /**
     * Sets start in C.l with the skip name "start"; F1 below is the same for end in C.m.
     */
    @Override
    public void X1(TimeModel value) {
        y realm = (y) D.f();
        if (D.h()) {
            if (!D.d()) {
                return;
            }
            if (D.e().contains("start")) {
                return;
            }

            if (value != null && !g0.p1(value)) {
                value = realm.c0(value);
            }

            final g.c.e2.p_2 row = D.g();
            if (value == null) {
                row.x(C.l);
                return;
            }
            D.c(value);
            row.j().D(C.l, row.P(), ((g.c.e2.n_2) value).T0().g().P(), true);
            return;
        }

        D.f().e();

        if (value == null) {
            D.g().x(C.l);
            return;
        }
        D.c(value);
        D.g().r(C.l, ((g.c.e2.n_2) value).T0().g().P());
    }

    @Override
    public TimeModel a0() {
        D.f().e();
        if (D.g().B(C.m)) {
            return null;
        }
        return D.f().j(TimeModel.class, D.g().F(C.m), false, Collections.emptyList());
    }

    @Override
    public void F1(TimeModel value) {
        y realm = (y) D.f();
        if (D.h()) {
            if (!D.d()) {
                return;
            }
            if (D.e().contains("end")) {
                return;
            }

            if (value != null && !g0.p1(value)) {
                value = realm.c0(value);
            }

            final g.c.e2.p_2 row = D.g();
            if (value == null) {
                row.x(C.m);
                return;
            }
            D.c(value);
            row.j().D(C.m, row.P(), ((g.c.e2.n_2) value).T0().g().P(), true);
            return;
        }

        D.f().e();

        if (value == null) {
            D.g().x(C.m);
            return;
        }
        D.c(value);
        D.g().r(C.m, ((g.c.e2.n_2) value).T0().g().P());
    }

    /**
     * Reads the hasAttachments boolean from C.n. Boolean columns pass true as their last schema
     * flag in d2, and no null path exists for them here.
     */
    @Override
    public boolean n() {
        D.f().e();
        return D.g().n(C.n);
    }

    /**
     * Boolean setter pattern, repeated by O1, L1, M1 and N1. It writes with C(column, row, value,
     * true) while D.h() holds and with k(column, value) otherwise.
     */
    @Override
    public void H1(boolean value) {
        if (D.h()) {
            if (!D.d()) {
                return;
            }
            final g.c.e2.p_2 row = D.g();
            row.j().C(C.n, row.P(), value, true);
            return;
        }
        D.f().e();
        D.g().k(C.n, value);
    }

    @Override
    public String U() {
        D.f().e();
        return D.g().H(C.o);
    }

    @Override
    public void I1(String value) {
        if (D.h()) {
            if (!D.d()) {
                return;
            }
            final g.c.e2.p_2 row = D.g();
            if (value == null) {
                row.j().F(C.o, row.P(), true);
            } else {
                row.j().G(C.o, row.P(), value, true);
            }
            return;
        }
        D.f().e();
        if (value == null) {
            D.g().C(C.o);
            return;
        }
        D.g().h(C.o, value);
    }

    /**
     * The column is read as a long through o(C.p) and narrowed to int. A stored value outside the
     * int range wraps, so 2147483648 would come back as -2147483648.
     */
    @Override
    public int O0() {
        D.f().e();
        return (int) D.g().o(C.p);
    }

    /**
     * The int argument is widened for both write calls, so every int value round-trips unchanged
     * through O0.
     */
    @Override
    public void S1(int value) {
        if (D.h()) {
            if (!D.d()) {
                return;
            }
            final g.c.e2.p_2 row = D.g();
            row.j().E(C.p, row.P(), value, true);
            return;
        }
        D.f().e();
        D.g().t(C.p, value);
    }

    @Override
    public boolean S() {
        D.f().e();
        return D.g().n(C.q);
    }

    @Override
    public void O1(boolean value) {
        if (D.h()) {
            if (!D.d()) {
                return;
            }
            final g.c.e2.p_2 row = D.g();
            row.j().C(C.q, row.P(), value, true);
            return;
        }
        D.f().e();
        D.g().k(C.q, value);
    }

    @Override
    public String h() {
        D.f().e();
        return D.g().H(C.r);
    }

    @Override
    public void Y1(String value) {
        if (D.h()) {
            if (!D.d()) {
                return;
            }
            final g.c.e2.p_2 row = D.g();
            if (value == null) {
                row.j().F(C.r, row.P(), true);
            } else {
                row.j().G(C.r, row.P(), value, true);
            }
            return;
        }
        D.f().e();
        if (value == null) {
            D.g().C(C.r);
            return;
        }
        D.g().h(C.r, value);
    }

    @Override
    public String o() {
        D.f().e();
        return D.g().H(C.s);
    }

    @Override
    public void K1(String value) {
        if (D.h()) {
            if (!D.d()) {
                return;
            }
            final g.c.e2.p_2 row = D.g();
            if (value == null) {
                row.j().F(C.s, row.P(), true);
            } else {
                row.j().G(C.s, row.P(), value, true);
            }
            return;
        }
        D.f().e();
        if (value == null) {
            D.g().C(C.s);
            return;
        }
        D.g().h(C.s, value);
    }

    @Override
    public String Y() {
        D.f().e();
        return D.g().H(C.t);
    }

    @Override
    public void U1(String value) {
        if (D.h()) {
            if (!D.d()) {
                return;
            }
            final g.c.e2.p_2 row = D.g();
            if (value == null) {
                row.j().F(C.t, row.P(), true);
            } else {
                row.j().G(C.t, row.P(), value, true);
            }
            return;
        }
        D.f().e();
        if (value == null) {
            D.g().C(C.t);
            return;
        }
        D.g().h(C.t, value);
    }

    @Override
    public boolean B() {
        D.f().e();
        return D.g().n(C.u);
    }

    @Override
    public void L1(boolean value) {
        if (D.h()) {
            if (!D.d()) {
                return;
            }
            final g.c.e2.p_2 row = D.g();
            row.j().C(C.u, row.P(), value, true);
            return;
        }
        D.f().e();
        D.g().k(C.u, value);
    }

    @Override
    public boolean V0() {
        D.f().e();
        return D.g().n(C.v);
    }

    @Override
    public void M1(boolean value) {
        if (D.h()) {
            if (!D.d()) {
                return;
            }
            final g.c.e2.p_2 row = D.g();
            row.j().C(C.v, row.P(), value, true);
            return;
        }
        D.f().e();
        D.g().k(C.v, value);
    }

    @Override
    public boolean E() {
        D.f().e();
        return D.g().n(C.w);
    }

    @Override
    public void N1(boolean value) {
        if (D.h()) {
            if (!D.d()) {
                return;
            }
            final g.c.e2.p_2 row = D.g();
            row.j().C(C.w, row.P(), value, true);
            return;
        }
        D.f().e();
        D.g().k(C.w, value);
    }

    @Override
    public String F0() {
        D.f().e();
        return D.g().H(C.x);
    }

    @Override
    public void V1(String value) {
        if (D.h()) {
            if (!D.d()) {
                return;
            }
            final g.c.e2.p_2 row = D.g();
            if (value == null) {
                row.j().F(C.x, row.P(), true);
            } else {
                row.j().G(C.x, row.P(), value, true);
            }
            return;
        }
        D.f().e();
        if (value == null) {
            D.g().C(C.x);
            return;
        }
        D.g().h(C.x, value);
    }

    @Override
    public String H0() {
        D.f().e();
        return D.g().H(C.y);
    }

    @Override
    public void W1(String value) {
        if (D.h()) {
            if (!D.d()) {
                return;
            }
            final g.c.e2.p_2 row = D.g();
            if (value == null) {
                row.j().F(C.y, row.P(), true);
            } else {
                row.j().G(C.y, row.P(), value, true);
            }
            return;
        }
        D.f().e();
        if (value == null) {
            D.g().C(C.y);
            return;
        }
        D.g().h(C.y, value);
    }

    @Override
    public String d() {
        D.f().e();
        return D.g().H(C.z);
    }

    @Override
    public void Z1(String value) {
        if (D.h()) {
            if (!D.d()) {
                return;
            }
            final g.c.e2.p_2 row = D.g();
            if (value == null) {
                row.j().F(C.z, row.P(), true);
            } else {
                row.j().G(C.z, row.P(), value, true);
            }
            return;
        }
        D.f().e();
        if (value == null) {
            D.g().C(C.z);
            return;
        }
        D.g().h(C.z, value);
    }

    /**
     * Reads responseStatus from C.A; the schema links this column to the "RealmStatusModel" table.
     */
    @Override
    public ResponseStatusModel v() {
        D.f().e();
        if (D.g().B(C.A)) {
            return null;
        }
        return D.f().j(ResponseStatusModel.class, D.g().F(C.A), false, Collections.emptyList());
    }

    @Override
    public void T1(ResponseStatusModel value) {
        y realm = (y) D.f();
        if (D.h()) {
            if (!D.d()) {
                return;
            }
            if (D.e().contains("responseStatus")) {
                return;
            }

            if (value != null && !g0.p1(value)) {
                value = realm.c0(value);
            }

            final g.c.e2.p_2 row = D.g();
            if (value == null) {
                row.x(C.A);
                return;
            }
            D.c(value);
            row.j().D(C.A, row.P(), ((g.c.e2.n_2) value).T0().g().P(), true);
            return;
        }

        D.f().e();

        if (value == null) {
            D.g().x(C.A);
            return;
        }
        D.c(value);
        D.g().r(C.A, ((g.c.e2.n_2) value).T0().g().P());
    }

    /**
     * Reads location from C.B, linked in the schema to "RealmLocationModel".
     */
    @Override
    public LocationModel F() {
        D.f().e();
        if (D.g().B(C.B)) {
            return null;
        }
        return D.f().j(LocationModel.class, D.g().F(C.B), false, Collections.emptyList());
    }

    @Override
    public void Q1(LocationModel value) {
        y realm = (y) D.f();
        if (D.h()) {
            if (!D.d()) {
                return;
            }
            if (D.e().contains("location")) {
                return;
            }

            if (value != null && !g0.p1(value)) {
                value = realm.c0(value);
            }

            final g.c.e2.p_2 row = D.g();
            if (value == null) {
                row.x(C.B);
                return;
            }
            D.c(value);
            row.j().D(C.B, row.P(), ((g.c.e2.n_2) value).T0().g().P(), true);
            return;
        }

        D.f().e();

        if (value == null) {
            D.g().x(C.B);
            return;
        }
        D.c(value);
        D.g().r(C.B, ((g.c.e2.n_2) value).T0().g().P());
    }

    /**
     * Reads organizer from C.C as a MessageRecipient, linked in the schema to
     * "RealmRecipientModel".
     */
    @Override
    public MessageRecipient B0() {
        D.f().e();
        if (D.g().B(C.C)) {
            return null;
        }
        return D.f().j(MessageRecipient.class, D.g().F(C.C), false, Collections.emptyList());
    }

    @Override
    public void R1(MessageRecipient value) {
        y realm = (y) D.f();
        if (D.h()) {
            if (!D.d()) {
                return;
            }
            if (D.e().contains("organizer")) {
                return;
            }

            if (value != null && !g0.p1(value)) {
                value = realm.c0(value);
            }

            final g.c.e2.p_2 row = D.g();
            if (value == null) {
                row.x(C.C);
                return;
            }
            D.c(value);
            row.j().D(C.C, row.P(), ((g.c.e2.n_2) value).T0().g().P(), true);
            return;
        }

        D.f().e();

        if (value == null) {
            D.g().x(C.C);
            return;
        }
        D.c(value);
        D.g().r(C.C, ((g.c.e2.n_2) value).T0().g().P());
    }

    @Override
    public String a() {
        D.f().e();
        return D.g().H(C.D);
    }

    @Override
    public void y1(String value) {
        if (D.h()) {
            if (!D.d()) {
                return;
            }
            final g.c.e2.p_2 row = D.g();
            if (value == null) {
                row.j().F(C.D, row.P(), true);
            } else {
                row.j().G(C.D, row.P(), value, true);
            }
            return;
        }
        D.f().e();
        if (value == null) {
            D.g().C(C.D);
            return;
        }
        D.g().h(C.D, value);
    }

    @Override
    public String t() {
        D.f().e();
        return D.g().H(C.E);
    }

    @Override
    public void D1(String value) {
        if (D.h()) {
            if (!D.d()) {
                return;
            }
            final g.c.e2.p_2 row = D.g();
            if (value == null) {
                row.j().F(C.E, row.P(), true);
            } else {
                row.j().G(C.E, row.P(), value, true);
            }
            return;
        }
        D.f().e();
        if (value == null) {
            D.g().C(C.E);
            return;
        }
        D.g().h(C.E, value);
    }

    /**
     * eventMaster in C.F links to the same table as this class, so the result is another
     * EventModel row, and possibly this same row.
     */
    @Override
    public EventModel d0() {
        D.f().e();
        if (D.g().B(C.F)) {
            return null;
        }
        return D.f().j(EventModel.class, D.g().F(C.F), false, Collections.emptyList());
    }

    /**
     * Because the target table is this table, a row can be made to point at itself. The copy
     * helpers reach this setter recursively through b2.
     */
    @Override
    public void G1(EventModel value) {
        y realm = (y) D.f();
        if (D.h()) {
            if (!D.d()) {
                return;
            }
            if (D.e().contains("eventMaster")) {
                return;
            }

            if (value != null && !g0.p1(value)) {
                value = realm.c0(value);
            }

            final g.c.e2.p_2 row = D.g();
            if (value == null) {
                row.x(C.F);
                return;
            }
            D.c(value);
            row.j().D(C.F, row.P(), ((g.c.e2.n_2) value).T0().g().P(), true);
            return;
        }

        D.f().e();

        if (value == null) {
            D.g().x(C.F);
            return;
        }
        D.c(value);
        D.g().r(C.F, ((g.c.e2.n_2) value).T0().g().P());
    }

    /**
     * Declares the 28 columns in a fixed order. b(...) adds a scalar column with three flags, and
     * a(...) adds a LIST or OBJECT link with the name of its target table. The count 28 given to
     * the builder matches super(28) in a and the 28 index fields.
     */
    public static OsObjectSchemaInfo d2() {
        OsObjectSchemaInfo.b_2 builder = new OsObjectSchemaInfo.b_2("RealmEventModel", false, 28, 0);
        // id is the only column whose first flag is true, which matches J1 calling it the primary
        // key. Every other column passes false there.
        builder.b("id", RealmFieldType.STRING, true, false, false);
        builder.b("createdDateTime", RealmFieldType.STRING, false, false, false);
        builder.b("lastModifiedDateTime", RealmFieldType.STRING, false, false, false);
        // attachments and attendees are LIST links, while body, start, end, responseStatus,
        // location, organizer and eventMaster are single OBJECT links.
        builder.a("attachments", RealmFieldType.LIST, "RealmAttachmentModel");
        builder.a("attendees", RealmFieldType.LIST, "RealmAttendeeModel");
        builder.a("body", RealmFieldType.OBJECT, "RealmMessageBodyModel");
        builder.b("bodyPreview", RealmFieldType.STRING, false, false, false);
        builder.a("start", RealmFieldType.OBJECT, "RealmTimeModel");
        builder.a("end", RealmFieldType.OBJECT, "RealmTimeModel");
        // Boolean and integer columns pass true as the last flag, while string columns pass false;
        // the getters read these as primitives without a null case.
        builder.b("hasAttachments", RealmFieldType.BOOLEAN, false, false, true);
        builder.b("iCalUId", RealmFieldType.STRING, false, false, false);
        builder.b("reminderMinutesBeforeStart", RealmFieldType.INTEGER, false, false, true);
        builder.b("isReminderOn", RealmFieldType.BOOLEAN, false, false, true);
        builder.b("subject", RealmFieldType.STRING, false, false, false);
        builder.b("importance", RealmFieldType.STRING, false, false, false);
        builder.b("sensitivity", RealmFieldType.STRING, false, false, false);
        builder.b("isAllDay", RealmFieldType.BOOLEAN, false, false, true);
        builder.b("isCancelled", RealmFieldType.BOOLEAN, false, false, true);
        builder.b("isOrganizer", RealmFieldType.BOOLEAN, false, false, true);
        builder.b("seriesMasterId", RealmFieldType.STRING, false, false, false);
        builder.b("showAs", RealmFieldType.STRING, false, false, false);
        builder.b("type", RealmFieldType.STRING, false, false, false);
        builder.a("responseStatus", RealmFieldType.OBJECT, "RealmStatusModel");
        builder.a("location", RealmFieldType.OBJECT, "RealmLocationModel");
        builder.a("organizer", RealmFieldType.OBJECT, "RealmRecipientModel");
        builder.b("accountId", RealmFieldType.STRING, false, false, false);
        builder.b("calendarId", RealmFieldType.STRING, false, false, false);
        // eventMaster targets "RealmEventModel", the table being defined, which makes the relation
        // self-referencing.
        builder.a("eventMaster", RealmFieldType.OBJECT, "RealmEventModel");
        return builder.c();
    }

    public static OsObjectSchemaInfo e2() {
        return G;
    }

    /**
     * Creates a new a on every call, resolving all 28 positions from the given schema.
     */
    public static a c2(OsSchemaInfo schemaInfo) {
        return new a(schemaInfo);
    }

    // copies an object that is not yet in the realm into a new row
    public static EventModel a2(y realm, a columnInfo, EventModel source, boolean update, Map<e0, g.c.e2.n_2> cache,
            Set<n_2> flags) {
        // A source already in the cache returns its existing proxy, so an object reached twice,
        // for example through eventMaster, produces one row rather than two.
        g.c.e2.n_2 cachedProxy = cache.get(source);
        if (cachedProxy != null) {
            return (EventModel) cachedProxy;
        }
        // Only scalar columns go into the builder here. Lists and links are set afterwards through
        // the proxy's own setters, once the row exists.
        Table table = realm.F0(EventModel.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.i(columnInfo.e, source.b());
        builder.i(columnInfo.f, source.Z0());
        builder.i(columnInfo.g, source.M0());
        builder.i(columnInfo.k, source.m());
        builder.a(columnInfo.n, source.n());
        builder.i(columnInfo.o, source.U());
        builder.d(columnInfo.p, source.O0());
        builder.a(columnInfo.q, source.S());
        builder.i(columnInfo.r, source.h());
        builder.i(columnInfo.s, source.o());
        builder.i(columnInfo.t, source.Y());
        builder.a(columnInfo.u, source.B());
        builder.a(columnInfo.v, source.V0());
        builder.a(columnInfo.w, source.E());
        builder.i(columnInfo.x, source.F0());
        builder.i(columnInfo.y, source.H0());
        builder.i(columnInfo.z, source.d());
        builder.i(columnInfo.D, source.a());
        builder.i(columnInfo.E, source.t());
        // The proxy is put in the cache before any relation is copied. A recursive copy that leads
        // back to this source, such as an event that is its own eventMaster, then finds this proxy
        // instead of recursing without end.
        d1 proxy = f2(realm, builder.j());
        cache.put(source, proxy);
        // A null source list leaves the new row's list as created. Otherwise the list is cleared
        // and refilled with cached proxies or with copies from n1.F1, which receive the same
        // update, cache and flags. The counter i declared here is used only by the attendees loop,
        // which starts it at 0.
        c0 attachments = source.r();
        int i = 0;
        if (attachments != null) {
            c0<RealmAttachment> proxyAttachments = proxy.r();
            proxyAttachments.clear();
            for (int index = 0; index < attachments.size(); index++) {
                RealmAttachment item = (RealmAttachment) attachments.get(index);
                RealmAttachment cachedItem = (RealmAttachment) cache.get(item);
                if (cachedItem != null) {
                    proxyAttachments.add(cachedItem);
                } else {
                    proxyAttachments.add(n1.F1(realm, (n1.a) realm.u().d(RealmAttachment.class), item, update, cache, flags));
                }
            }
        }
        c0 attendees = source.O();
        if (attendees != null) {
            c0<AttendeeModel> proxyAttendees = proxy.O();
            proxyAttendees.clear();
            for (; i < attendees.size(); i++) {
                AttendeeModel item = (AttendeeModel) attendees.get(i);
                AttendeeModel cachedItem = (AttendeeModel) cache.get(item);
                if (cachedItem != null) {
                    proxyAttendees.add(cachedItem);
                } else {
                    proxyAttendees.add(z0.C1(realm, (z0.a) realm.u().d(AttendeeModel.class), item, update, cache, flags));
                }
            }
        }
        // Each single link is handled the same way: null is set explicitly, a cached proxy is
        // reused, and otherwise a type-specific helper copies the object. The helpers are r1.x1
        // for body, l1.x1 for both start and end, j1.x1, f1.y1 and v1.A1.
        BodyRecord body = source.w();
        if (body == null) {
            proxy.B1(null);
        } else {
            BodyRecord cachedBody = (BodyRecord) cache.get(body);
            if (cachedBody != null) {
                proxy.B1(cachedBody);
            } else {
                proxy.B1(r1.x1(realm, (r1.a) realm.u().d(BodyRecord.class), body, update, cache, flags));
            }
        }
        TimeModel start = source.m0();
        if (start == null) {
            proxy.X1(null);
        } else {
            TimeModel cachedStart = (TimeModel) cache.get(start);
            if (cachedStart != null) {
                proxy.X1(cachedStart);
            } else {
                proxy.X1(l1.x1(realm, (l1.a) realm.u().d(TimeModel.class), start, update, cache, flags));
            }
        }
        TimeModel end = source.a0();
        if (end == null) {
            proxy.F1(null);
        } else {
            TimeModel cachedEnd = (TimeModel) cache.get(end);
            if (cachedEnd != null) {
                proxy.F1(cachedEnd);
            } else {
                proxy.F1(l1.x1(realm, (l1.a) realm.u().d(TimeModel.class), end, update, cache, flags));
            }
        }
        ResponseStatusModel status = source.v();
        if (status == null) {
            proxy.T1(null);
        } else {
            ResponseStatusModel cachedStatus = (ResponseStatusModel) cache.get(status);
            if (cachedStatus != null) {
                proxy.T1(cachedStatus);
            } else {
                proxy.T1(j1.x1(realm, (j1.a) realm.u().d(ResponseStatusModel.class), status, update, cache, flags));
            }
        }
        LocationModel location = source.F();
        if (location == null) {
            proxy.Q1(null);
        } else {
            LocationModel cachedLocation = (LocationModel) cache.get(location);
            if (cachedLocation != null) {
                proxy.Q1(cachedLocation);
            } else {
                proxy.Q1(f1.y1(realm, (f1.a) realm.u().d(LocationModel.class), location, update, cache, flags));
            }
        }
        MessageRecipient organizer = source.B0();
        if (organizer == null) {
            proxy.R1(null);
        } else {
            MessageRecipient cachedOrganizer = (MessageRecipient) cache.get(organizer);
            if (cachedOrganizer != null) {
                proxy.R1(cachedOrganizer);
            } else {
                proxy.R1(v1.A1(realm, (v1.a) realm.u().d(MessageRecipient.class), organizer, update, cache, flags));
            }
        }
        // The master is copied through b2 rather than a2. With update set, an existing row
        // carrying the master's id can then be reused instead of duplicated.
        EventModel master = source.d0();
        if (master == null) {
            proxy.G1(null);
        } else {
            EventModel cachedMaster = (EventModel) cache.get(master);
            if (cachedMaster != null) {
                proxy.G1(cachedMaster);
            } else {
                proxy.G1(b2(realm, (a) realm.u().d(EventModel.class), master, update, cache, flags));
            }
        }
        return proxy;
    }

    // copies an object into the realm, updating the row with the same id when update is set
    public static EventModel b2(y realm, a columnInfo, EventModel source, boolean update, Map<e0, g.c.e2.n_2> cache,
            Set<n_2> flags) {
        // A source that is an n_2 proxy, fails g0.n1 and has a non-null T0().f() is checked first.
        // A differing d value throws IllegalArgumentException, and an equal getPath() returns the
        // source itself without copying; a different path falls through to the copy below.
        if (source instanceof g.c.e2.n_2 && !g0.n1(source)) {
            g.c.e2.n_2 sourceProxy = (g.c.e2.n_2) source;
            if (sourceProxy.T0().f() != null) {
                g.c.a sourceRealm = sourceProxy.T0().f();
                if (sourceRealm.d != realm.d) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (sourceRealm.getPath().equals(realm.getPath())) {
                    return source;
                }
            }
        }
        // The context is fetched before the cache lookup because the update branch below needs it
        // to build the proxy.
        g.c.a.e_2 context = g.c.a.k.get();
        g.c.e2.n_2 cachedProxy = cache.get(source);
        if (cachedProxy != null) {
            return (EventModel) cachedProxy;
        }
        d1 proxy = null;
        boolean canUpdate;
        // canUpdate ends true only when update is set and a row with the source's id is found. For
        // example, update=true with id "x" missing gives -1L and sends the source to a2, as does
        // update=false.
        if (update) {
            Table table = realm.F0(EventModel.class);
            long idColumn = columnInfo.e;
            String id = source.b();
            long rowIndex;
            // A null id is looked up with d(column) and a non-null id with e(column, id); -1L
            // signals that no row matched.
            if (id == null) {
                rowIndex = table.d(idColumn);
            } else {
                rowIndex = table.e(idColumn, id);
            }
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                // The context is loaded before new d1() and cleared with context.a() in finally,
                // so it is cleared even if building the proxy throws. The proxy is cached before
                // g2 runs so that recursive copies reuse it.
                try {
                    context.g(realm, table.r(rowIndex), columnInfo, false, Collections.emptyList());
                    proxy = new d1();
                    cache.put(source, proxy);
                } finally {
                    context.a();
                }
                canUpdate = update;
            }
        } else {
            canUpdate = update;
        }
        // result is the proxy of the found row when canUpdate is true, and g2 overwrites that row;
        // otherwise a2 creates a fresh row and result becomes its proxy.
        EventModel result = proxy;
        if (canUpdate) {
            g2(realm, columnInfo, result, source, cache, flags);
        } else {
            result = a2(realm, columnInfo, source, update, cache, flags);
        }
        return result;
    }

    // creates a proxy bound to the given row
    public static d1 f2(g.c.a realm, g.c.e2.p_2 row) {
        // context.g receives the realm, the row and the EventModel column info from realm.u()
        // before the proxy is constructed, and context.a() follows it. Unlike b2, there is no
        // finally around these steps.
        g.c.a.e_2 context = g.c.a.k.get();
        context.g(realm, row, realm.u().d(EventModel.class), false, Collections.emptyList());
        d1 proxy = new d1();
        context.a();
        return proxy;
    }

    // writes all fields of source over the existing row of target
    public static EventModel g2(y realm, a columnInfo, EventModel target, EventModel source, Map<e0, g.c.e2.n_2> cache,
            Set<n_2> flags) {
        // Collects every column of source into one builder and applies it with m() at the end.
        // Nested copies always pass true for update, whatever the caller of b2 asked for, and
        // target is returned without being replaced.
        Table table = realm.F0(EventModel.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.i(columnInfo.e, source.b());
        builder.i(columnInfo.f, source.Z0());
        builder.i(columnInfo.g, source.M0());
        c0 attachments = source.r();
        int i = 0;
        if (attachments != null) {
            // A null source list writes an empty c0, so the stored list ends up empty; a non-null
            // list is written as a new list of cached or copied items.
            c0 attachmentsCopy = new c0<>();
            for (int index = 0; index < attachments.size(); index++) {
                RealmAttachment item = (RealmAttachment) attachments.get(index);
                RealmAttachment cachedItem = (RealmAttachment) cache.get(item);
                if (cachedItem != null) {
                    attachmentsCopy.add(cachedItem);
                } else {
                    attachmentsCopy.add(n1.F1(realm, (n1.a) realm.u().d(RealmAttachment.class), item, true, cache, flags));
                }
            }
            builder.h(columnInfo.h, attachmentsCopy);
        } else {
            builder.h(columnInfo.h, new c0<>());
        }
        c0 attendees = source.O();
        if (attendees != null) {
            c0 attendeesCopy = new c0<>();
            for (; i < attendees.size(); i++) {
                AttendeeModel item = (AttendeeModel) attendees.get(i);
                AttendeeModel cachedItem = (AttendeeModel) cache.get(item);
                if (cachedItem != null) {
                    attendeesCopy.add(cachedItem);
                } else {
                    attendeesCopy.add(z0.C1(realm, (z0.a) realm.u().d(AttendeeModel.class), item, true, cache, flags));
                }
            }
            builder.h(columnInfo.i, attendeesCopy);
        } else {
            builder.h(columnInfo.i, new c0<>());
        }
        // A null link is written with f(column), and otherwise g(column, object) receives a cached
        // proxy or a fresh copy; the other single links below follow the same scheme.
        BodyRecord body = source.w();
        if (body == null) {
            builder.f(columnInfo.j);
        } else {
            BodyRecord cachedBody = (BodyRecord) cache.get(body);
            if (cachedBody != null) {
                builder.g(columnInfo.j, cachedBody);
            } else {
                builder.g(columnInfo.j, r1.x1(realm, (r1.a) realm.u().d(BodyRecord.class), body, true, cache, flags));
            }
        }
        builder.i(columnInfo.k, source.m());
        TimeModel start = source.m0();
        if (start == null) {
            builder.f(columnInfo.l);
        } else {
            TimeModel cachedStart = (TimeModel) cache.get(start);
            if (cachedStart != null) {
                builder.g(columnInfo.l, cachedStart);
            } else {
                builder.g(columnInfo.l, l1.x1(realm, (l1.a) realm.u().d(TimeModel.class), start, true, cache, flags));
            }
        }
        TimeModel end = source.a0();
        if (end == null) {
            builder.f(columnInfo.m);
        } else {
            TimeModel cachedEnd = (TimeModel) cache.get(end);
            if (cachedEnd != null) {
                builder.g(columnInfo.m, cachedEnd);
            } else {
                builder.g(columnInfo.m, l1.x1(realm, (l1.a) realm.u().d(TimeModel.class), end, true, cache, flags));
            }
        }
        builder.a(columnInfo.n, source.n());
        builder.i(columnInfo.o, source.U());
        builder.d(columnInfo.p, source.O0());
        builder.a(columnInfo.q, source.S());
        builder.i(columnInfo.r, source.h());
        builder.i(columnInfo.s, source.o());
        builder.i(columnInfo.t, source.Y());
        builder.a(columnInfo.u, source.B());
        builder.a(columnInfo.v, source.V0());
        builder.a(columnInfo.w, source.E());
        builder.i(columnInfo.x, source.F0());
        builder.i(columnInfo.y, source.H0());
        builder.i(columnInfo.z, source.d());
        ResponseStatusModel status = source.v();
        if (status == null) {
            builder.f(columnInfo.A);
        } else {
            ResponseStatusModel cachedStatus = (ResponseStatusModel) cache.get(status);
            if (cachedStatus != null) {
                builder.g(columnInfo.A, cachedStatus);
            } else {
                builder.g(columnInfo.A, j1.x1(realm, (j1.a) realm.u().d(ResponseStatusModel.class), status, true, cache, flags));
            }
        }
        LocationModel location = source.F();
        if (location == null) {
            builder.f(columnInfo.B);
        } else {
            LocationModel cachedLocation = (LocationModel) cache.get(location);
            if (cachedLocation != null) {
                builder.g(columnInfo.B, cachedLocation);
            } else {
                builder.g(columnInfo.B, f1.y1(realm, (f1.a) realm.u().d(LocationModel.class), location, true, cache, flags));
            }
        }
        MessageRecipient organizer = source.B0();
        if (organizer == null) {
            builder.f(columnInfo.C);
        } else {
            MessageRecipient cachedOrganizer = (MessageRecipient) cache.get(organizer);
            if (cachedOrganizer != null) {
                builder.g(columnInfo.C, cachedOrganizer);
            } else {
                builder.g(columnInfo.C, v1.A1(realm, (v1.a) realm.u().d(MessageRecipient.class), organizer, true, cache, flags));
            }
        }
        builder.i(columnInfo.D, source.a());
        builder.i(columnInfo.E, source.t());
        EventModel master = source.d0();
        if (master == null) {
            builder.f(columnInfo.F);
        } else {
            EventModel cachedMaster = (EventModel) cache.get(master);
            if (cachedMaster != null) {
                builder.g(columnInfo.F, cachedMaster);
            } else {
                // The master goes through b2 with update true, so an existing row with its id is
                // overwritten rather than duplicated.
                builder.g(columnInfo.F, b2(realm, (a) realm.u().d(EventModel.class), master, true, cache, flags));
            }
        }
        // All 28 columns reach the row in this one call; before it, nothing in target has been
        // changed.
        builder.m();
        return target;
    }

    // column indices of the "RealmEventModel" table
    public static final class a extends g.c.e2.c_2 {
        public long e; // id
        public long f; // createdDateTime
        public long g; // lastModifiedDateTime
        public long h; // attachments
        public long i; // attendees
        public long j; // body
        public long k; // bodyPreview
        public long l; // start
        public long m; // end
        public long n; // hasAttachments
        public long o; // iCalUId
        public long p; // reminderMinutesBeforeStart
        public long q; // isReminderOn
        public long r; // subject
        public long s; // importance
        public long t; // sensitivity
        public long u; // isAllDay
        public long v; // isCancelled
        public long w; // isOrganizer
        public long x; // seriesMasterId
        public long y; // showAs
        public long z; // type
        public long A; // responseStatus
        public long B; // location
        public long C; // organizer
        public long D; // accountId
        public long E; // calendarId
        public long F; // eventMaster

        /**
         * super(28) matches the 28 index fields below. Each position is resolved by column name
         * from the schema entry "RealmEventModel", the table name d2 registers.
         */
        public a(OsSchemaInfo schemaInfo) {
            super(28);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.b("RealmEventModel");
            this.e = a("id", "id", objectSchemaInfo);
            this.f = a("createdDateTime", "createdDateTime", objectSchemaInfo);
            this.g = a("lastModifiedDateTime", "lastModifiedDateTime", objectSchemaInfo);
            this.h = a("attachments", "attachments", objectSchemaInfo);
            this.i = a("attendees", "attendees", objectSchemaInfo);
            this.j = a("body", "body", objectSchemaInfo);
            this.k = a("bodyPreview", "bodyPreview", objectSchemaInfo);
            this.l = a("start", "start", objectSchemaInfo);
            this.m = a("end", "end", objectSchemaInfo);
            this.n = a("hasAttachments", "hasAttachments", objectSchemaInfo);
            this.o = a("iCalUId", "iCalUId", objectSchemaInfo);
            this.p = a("reminderMinutesBeforeStart", "reminderMinutesBeforeStart", objectSchemaInfo);
            this.q = a("isReminderOn", "isReminderOn", objectSchemaInfo);
            this.r = a("subject", "subject", objectSchemaInfo);
            this.s = a("importance", "importance", objectSchemaInfo);
            this.t = a("sensitivity", "sensitivity", objectSchemaInfo);
            this.u = a("isAllDay", "isAllDay", objectSchemaInfo);
            this.v = a("isCancelled", "isCancelled", objectSchemaInfo);
            this.w = a("isOrganizer", "isOrganizer", objectSchemaInfo);
            this.x = a("seriesMasterId", "seriesMasterId", objectSchemaInfo);
            this.y = a("showAs", "showAs", objectSchemaInfo);
            this.z = a("type", "type", objectSchemaInfo);
            this.A = a("responseStatus", "responseStatus", objectSchemaInfo);
            this.B = a("location", "location", objectSchemaInfo);
            this.C = a("organizer", "organizer", objectSchemaInfo);
            this.D = a("accountId", "accountId", objectSchemaInfo);
            this.E = a("calendarId", "calendarId", objectSchemaInfo);
            this.F = a("eventMaster", "eventMaster", objectSchemaInfo);
        }

        /**
         * Copies all 28 positions from src to dst. Both arguments are cast to d1.a, so any other
         * c_2 subtype raises ClassCastException.
         */
        @Override
        public final void b(g.c.e2.c_2 src, g.c.e2.c_2 dst) {
            final d1.a srcInfo = (d1.a) src;
            final d1.a dstInfo = (d1.a) dst;
            dstInfo.e = srcInfo.e;
            dstInfo.f = srcInfo.f;
            dstInfo.g = srcInfo.g;
            dstInfo.h = srcInfo.h;
            dstInfo.i = srcInfo.i;
            dstInfo.j = srcInfo.j;
            dstInfo.k = srcInfo.k;
            dstInfo.l = srcInfo.l;
            dstInfo.m = srcInfo.m;
            dstInfo.n = srcInfo.n;
            dstInfo.o = srcInfo.o;
            dstInfo.p = srcInfo.p;
            dstInfo.q = srcInfo.q;
            dstInfo.r = srcInfo.r;
            dstInfo.s = srcInfo.s;
            dstInfo.t = srcInfo.t;
            dstInfo.u = srcInfo.u;
            dstInfo.v = srcInfo.v;
            dstInfo.w = srcInfo.w;
            dstInfo.x = srcInfo.x;
            dstInfo.y = srcInfo.y;
            dstInfo.z = srcInfo.z;
            dstInfo.A = srcInfo.A;
            dstInfo.B = srcInfo.B;
            dstInfo.C = srcInfo.C;
            dstInfo.D = srcInfo.D;
            dstInfo.E = srcInfo.E;
            dstInfo.F = srcInfo.F;
        }
    }

    /**
     * Returns D itself. The setters in this class read a linked object's row value through
     * T0().g().P(), so every linked proxy must answer this call.
     */
    @Override
    public x<?> T0() {
        return D;
    }

    /**
     * Lists all columns in schema order. Strings appear as their value or the text null, lists as
     * their size, and links as their target table name or null.
     */
    @Override
    public String toString() {
        // When the g0.r1 check fails, a fixed text is returned and no column is read.
        if (!g0.r1(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmEventModel = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(b() != null ? b() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createdDateTime:");
        stringBuilder.append(Z0() != null ? Z0() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastModifiedDateTime:");
        stringBuilder.append(M0() != null ? M0() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{attachments:");
        // Reading the size goes through r() and O(), so calling toString also creates the cached E
        // and F lists if they were absent.
        stringBuilder.append("RealmList<RealmAttachmentModel>[").append(r().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{attendees:");
        stringBuilder.append("RealmList<RealmAttendeeModel>[").append(O().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{body:");
        stringBuilder.append(w() != null ? "RealmMessageBodyModel" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bodyPreview:");
        stringBuilder.append(m() != null ? m() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{start:");
        stringBuilder.append(m0() != null ? "RealmTimeModel" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{end:");
        stringBuilder.append(a0() != null ? "RealmTimeModel" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hasAttachments:");
        stringBuilder.append(n());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{iCalUId:");
        stringBuilder.append(U() != null ? U() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{reminderMinutesBeforeStart:");
        stringBuilder.append(O0());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isReminderOn:");
        stringBuilder.append(S());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{subject:");
        stringBuilder.append(h() != null ? h() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{importance:");
        stringBuilder.append(o() != null ? o() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sensitivity:");
        stringBuilder.append(Y() != null ? Y() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isAllDay:");
        stringBuilder.append(B());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isCancelled:");
        stringBuilder.append(V0());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isOrganizer:");
        stringBuilder.append(E());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{seriesMasterId:");
        stringBuilder.append(F0() != null ? F0() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{showAs:");
        stringBuilder.append(H0() != null ? H0() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{type:");
        stringBuilder.append(d() != null ? d() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{responseStatus:");
        stringBuilder.append(v() != null ? "RealmStatusModel" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{location:");
        stringBuilder.append(F() != null ? "RealmLocationModel" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{organizer:");
        stringBuilder.append(B0() != null ? "RealmRecipientModel" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{accountId:");
        stringBuilder.append(a() != null ? a() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{calendarId:");
        stringBuilder.append(t() != null ? t() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{eventMaster:");
        stringBuilder.append(d0() != null ? "RealmEventModel" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Combines path, table name and row value. equals checks those same three plus two more
     * values, so objects that are equal always produce the same hash.
     */
    @Override
    public int hashCode() {
        String realmName = D.f().getPath();
        String tableName = D.g().j().o();
        long rowIndex = D.g().P();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row value into an int. Row 5 contributes 5, while row 4294967297 gives
        // 4294967297 XOR 1 = 4294967296, which narrows to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only an exact d1 class passes; a subclass instance or a different proxy class compares
        // unequal even if it points to the same row.
        if (o == null || d1.class != o.getClass()) return false;

        d1 aEventModel = (d1) o;

        String path = D.f().getPath();
        String otherPath = aEventModel.D.f().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        // Besides path, the results of I() and the versions from g_4.getVersionID() must match.
        // Two proxies of the same row seen at different versions are therefore unequal, although
        // their hash codes still agree.
        if (D.f().I() != aEventModel.D.f().I()) return false;

        if (!D.f().g_4.getVersionID().equals(aEventModel.D.f().g_4.getVersionID())) return false;

        String tableName = D.g().j().o();
        String otherTableName = aEventModel.D.g().j().o();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row comparison comes last, after path, I(), version and table name have all matched.
        long rowIndex = D.g().P();
        long otherRowIndex = aEventModel.D.g().P();
        if (rowIndex != otherRowIndex) return false;

        return true;
    }
}
