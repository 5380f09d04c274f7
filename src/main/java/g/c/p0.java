/*
 * Maps one stored account row onto an AccountEntity subclass. Each getter and setter reads or
 * writes a column of that row through the ProxyState m, using the column keys kept in the
 * column-info object l. The static methods define the "RealmAccountModel" schema (J1, kept in p)
 * and build column info (I1). They also copy a plain AccountEntity into a Realm. H1 either returns
 * the object unchanged, rewrites a row found by its id through M1, or creates a new row through
 * G1. The cache map passed through these calls, and on to the token, folder and calendar copiers,
 * keeps any source object from being copied twice within one call chain.
 */
package g.c;

import app.mail.data.model.account.AccountEntity;
import app.mail.data.model.account.TokenModel;
import app.mail.data.model.calendar.CalendarModel;
import app.mail.data.model.folder.FolderMapper;
import app.account.realm.BaseRealm;
import app.account.realm.ImportFlag;
import app.account.realm.ProxyState;
import io.realm.Realm;
import io.realm.RealmFieldType;
import app.account.realm.RealmList;
import app.account.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class p0 extends AccountEntity
        implements RealmObjectProxy, q0 {

    /**
     * Holds one column key per stored property, filled from the schema in the same order J1
     * declares the properties.
     */
    public static final class a extends ColumnInfo {
        public long e;
        public long f;
        public long g;
        public long h;
        public long i;
        public long j;
        public long k;
        public long l;
        public long m;
        public long n;
        public long o;

        public a(OsSchemaInfo schemaInfo) {
            // The eleven passed here equals the count of key fields e through o that this
            // constructor fills.
            super(11);
            // Each a(...) call below takes its key from this "RealmAccountModel" schema, so the
            // table must already hold every named property.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.b("RealmAccountModel");
            this.e = a("id", "id", objectSchemaInfo);
            this.f = a("name", "name", objectSchemaInfo);
            this.g = this.a("email", "email", objectSchemaInfo);
            this.h = this.a("alias", "alias", objectSchemaInfo);
            this.i = a("mailboxGuid", "mailboxGuid", objectSchemaInfo);
            this.j = a("token", "token", objectSchemaInfo);
            this.k = this.a("folders", "folders", objectSchemaInfo);
            this.l = this.a("isEnableCalendar", "isEnableCalendar", objectSchemaInfo);
            this.m = this.a("calendars", "calendars", objectSchemaInfo);
            this.n = this.a("signature", "signature", objectSchemaInfo);
            this.o = this.a("accountType", "accountType", objectSchemaInfo);
        }

        @Override
        public final void b(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final a src = (a) rawSrc;
            final a dst = (a) rawDst;
            dst.e = src.e;
            dst.f = src.f;
            dst.g = src.g;
            dst.h = src.h;
            dst.i = src.i;
            dst.j = src.j;
            dst.k = src.k;
            dst.l = src.l;
            dst.m = src.m;
            dst.n = src.n;
            dst.o = src.o;
        }
    }

    /**
     * Column keys read by every accessor; q0 sets this from the context, and it must be set before
     * any getter or setter runs.
     */
    public a l;
    public ProxyState<AccountEntity> m;

    /**
     * n and o are built on first use by f0 and P0 and then returned on every later call, so
     * callers share one list object per proxy.
     */
    public RealmList<FolderMapper> n;
    public RealmList<CalendarModel> o;

    public p0() {
        m.m();
    }

    @Override
    public void q0() {
        if (m != null) return;
        final BaseRealm.RealmObjectContext realmContext = BaseRealm.k.get();
        l = (a) realmContext.c();
        m = new ProxyState<AccountEntity>(this);
        m.o(realmContext.e());
        m.p(realmContext.f());
        m.l(realmContext.b());
        m.n(realmContext.d());
    }

    @Override
    public String b() {
        m.f().e();
        return m.g().H(l.e);
    }

    @Override
    public void A1(String value) {
        // the primary key is only written while the object is being created
        if (m.h()) {
            return;
        }
        m.f().e();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @Override
    public String c() {
        m.f().e();
        return m.g().H(l.f);
    }

    @Override
    public void D1(String value) {
        if (m.h()) {
            if (!m.d()) {
                return;
            }
            Row row = m.g();
            if (value == null) {
                row.j().F(l.f, row.P(), true);
            } else {
                row.j().G(l.f, row.P(), value, true);
            }
        } else {
            m.f().e();
            if (value == null) {
                m.g().C(l.f);
            } else {
                m.g().h(l.f, value);
            }
        }
    }

    @Override
    public String f() {
        m.f().e();
        return m.g().H(l.g);
    }

    @Override
    public void y1(String value) {
        if (m.h()) {
            if (!m.d()) {
                return;
            }
            Row row = m.g();
            if (value == null) {
                row.j().F(l.g, row.P(), true);
            } else {
                row.j().G(l.g, row.P(), value, true);
            }
        } else {
            m.f().e();
            if (value == null) {
                m.g().C(l.g);
            } else {
                m.g().h(l.g, value);
            }
        }
    }

    @Override
    public String t0() {
        m.f().e();
        return m.g().H(l.h);
    }

    @Override
    public void w1(String value) {
        if (m.h()) {
            if (!m.d()) {
                return;
            }
            Row row = m.g();
            if (value == null) {
                row.j().F(l.h, row.P(), true);
            } else {
                row.j().G(l.h, row.P(), value, true);
            }
        } else {
            m.f().e();
            if (value == null) {
                m.g().C(l.h);
            } else {
                m.g().h(l.h, value);
            }
        }
    }

    @Override
    public String f1() {
        m.f().e();
        return m.g().H(l.i);
    }

    @Override
    public void C1(String value) {
        if (m.h()) {
            if (!m.d()) {
                return;
            }
            Row row = m.g();
            if (value == null) {
                row.j().F(l.i, row.P(), true);
            } else {
                row.j().G(l.i, row.P(), value, true);
            }
        } else {
            m.f().e();
            if (value == null) {
                m.g().C(l.i);
            } else {
                m.g().h(l.i, value);
            }
        }
    }

    @Override
    public TokenModel Q() {
        m.f().e();
        if (m.g().B(l.j)) {
            return null;
        }
        return m.f().j(TokenModel.class, m.g().F(l.j), false, Collections.emptyList());
    }

    @Override
    public void F1(TokenModel value) {
        Realm realm = (Realm) m.f();
        if (m.h()) {
            if (!m.d()) {
                return;
            }
            // A name listed in m.e() makes this setter skip the token field.
            if (m.e().contains("token")) {
                return;
            }
            // A token that fails the RealmObject.p1 check is first replaced by the result of
            // realm.c0. The stored link then uses that result's row key rather than the passed
            // object.
            if (value != null && !RealmObject.p1(value)) {
                value = realm.c0(value);
            }
            Row row = m.g();
            if (value == null) {
                row.x(l.j);
            } else {
                // m.c(value) runs on the linked object before its row key is read through
                // T0().g().P(); the else branch below keeps the same order.
                m.c(value);
                row.j().D(l.j, row.P(), ((RealmObjectProxy) value).T0().g().P(), true);
            }

        } else {
            m.f().e();
            if (value == null) {
                m.g().x(l.j);
            } else {
                m.c(value);
                m.g().r(l.j, ((RealmObjectProxy) value).T0().g().P());
            }

        }
    }

    @Override
    public RealmList<FolderMapper> f0() {
        m.f().e();
        if (n != null) {
            return n;
        }
        n = new RealmList<FolderMapper>(FolderMapper.class, m.g().s(l.k), m.f());
        return n;
    }

    @Override
    public void z1(RealmList<FolderMapper> value) {
        if (m.h()) {
            if (!m.d()) {
                return;
            }
            if (m.e().contains("folders")) {
                return;
            }
            // A list that fails the s() check is rebuilt item by item. Null items and items
            // passing p1 are kept as they are; the rest are replaced by realm.c0 results, and the
            // original order is kept.
            if (value != null && !value.s()) {
                Realm realm = (Realm) m.f();
                RealmList<FolderMapper> original = value;
                value = new RealmList<>();
                for (FolderMapper item : original) {
                    if (item == null || RealmObject.p1(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.c0(item));
                    }
                }
            }
        }

        // Reached by both branches. In the m.h() branch it is reached only after the d() and m.e()
        // checks pass.
        m.f().e();
        OsList links = m.g().s(l.k);
        // Example: with 3 stored links and a 3-item value, each position i goes to Q with item i's
        // row key. With a 2-item value the sizes differ, so G runs and then both items go through
        // j in order.
        if (value != null && value.size() == links.S()) {
            int objectCount = value.size();
            for (int i = 0; i < objectCount; i++) {
                FolderMapper linkedObject = value.get(i);
                m.c(linkedObject);
                links.Q(i, ((RealmObjectProxy) linkedObject).T0().g().P());
            }
        } else {
            links.G();
            // A null value stops right after G, so no item is passed to j.
            if (value == null) {
                return;
            }
            int objectCount = value.size();
            for (int i = 0; i < objectCount; i++) {
                FolderMapper linkedObject = value.get(i);
                m.c(linkedObject);
                links.j(((RealmObjectProxy) linkedObject).T0().g().P());
            }
        }
    }

    @Override
    public boolean z() {
        m.f().e();
        return m.g().n(l.l);
    }

    @Override
    public void B1(boolean value) {
        if (m.h()) {
            if (!m.d()) {
                return;
            }
            Row row = m.g();
            row.j().C(l.l, row.P(), value, true);
        } else {
            m.f().e();
            m.g().k(l.l, value);
        }
    }

    @Override
    public RealmList<CalendarModel> P0() {
        m.f().e();
        if (o != null) {
            return o;
        }
        o = new RealmList<CalendarModel>(CalendarModel.class, m.g().s(l.m), m.f());
        return o;
    }

    @Override
    public void x1(RealmList<CalendarModel> value) {
        if (m.h()) {
            if (!m.d()) {
                return;
            }
            if (m.e().contains("calendars")) {
                return;
            }
            if (value != null && !value.s()) {
                Realm realm = (Realm) m.f();
                RealmList<CalendarModel> original = value;
                value = new RealmList<>();
                for (CalendarModel item : original) {
                    if (item == null || RealmObject.p1(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.c0(item));
                    }
                }
            }
        }

        m.f().e();
        OsList links = m.g().s(l.m);
        if (value != null && value.size() == links.S()) {
            int objectCount = value.size();
            for (int i = 0; i < objectCount; i++) {
                CalendarModel linkedObject = value.get(i);
                m.c(linkedObject);
                links.Q(i, ((RealmObjectProxy) linkedObject).T0().g().P());
            }
        } else {
            links.G();
            if (value == null) {
                return;
            }
            int objectCount = value.size();
            for (int i = 0; i < objectCount; i++) {
                CalendarModel linkedObject = value.get(i);
                m.c(linkedObject);
                links.j(((RealmObjectProxy) linkedObject).T0().g().P());
            }
        }
    }

    @Override
    public String s0() {
        m.f().e();
        return m.g().H(l.n);
    }

    @Override
    public void E1(String value) {
        if (m.h()) {
            if (!m.d()) {
                return;
            }
            Row row = m.g();
            if (value == null) {
                row.j().F(l.n, row.P(), true);
            } else {
                row.j().G(l.n, row.P(), value, true);
            }
        } else {
            m.f().e();
            if (value == null) {
                m.g().C(l.n);
            } else {
                m.g().h(l.n, value);
            }
        }
    }

    @Override
    public String i() {
        m.f().e();
        return m.g().H(l.o);
    }

    @Override
    public void v1(String value) {
        if (m.h()) {
            if (!m.d()) {
                return;
            }
            Row row = m.g();
            if (value == null) {
                row.j().F(l.o, row.P(), true);
            } else {
                row.j().G(l.o, row.P(), value, true);
            }
        } else {
            m.f().e();
            if (value == null) {
                m.g().C(l.o);
            } else {
                m.g().h(l.o, value);
            }
        }
    }

    @Override
    public ProxyState<?> T0() {
        return m;
    }

    /**
     * Returns the schema already built into p rather than building a new one.
     */
    public static OsObjectSchemaInfo K1() {
        return p;
    }

    /**
     * Declares eleven properties, the count given to the builder. Scalars go through b and links
     * go through a, each a with the name of its target table.
     */
    public static OsObjectSchemaInfo J1() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RealmAccountModel",
                false, 11, 0);
        // id is the only property with the first flag set.
        builder.b("id", RealmFieldType.STRING, true, false, false);
        builder.b("name", RealmFieldType.STRING, false, false, false);
        builder.b("email", RealmFieldType.STRING, false, false, false);
        builder.b("alias", RealmFieldType.STRING, false, false, false);
        builder.b("mailboxGuid", RealmFieldType.STRING, false, false, false);
        builder.a("token", RealmFieldType.OBJECT, "RealmTokenModel");
        builder.a("folders", RealmFieldType.LIST, "RealmFolderModel");
        // isEnableCalendar, the only boolean, is the only property with the last flag set.
        builder.b("isEnableCalendar", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("calendars", RealmFieldType.LIST, "RealmCalendarModel");
        builder.b("signature", RealmFieldType.STRING, false, false, false);
        builder.b("accountType", RealmFieldType.STRING, false, false, false);
        return builder.c();
    }

    /**
     * Built once when the class is initialised, by running J1.
     */
    public static final OsObjectSchemaInfo p = J1();

    public static a I1(OsSchemaInfo schemaInfo) {
        return new a(schemaInfo);
    }

    /**
     * Chooses how to bring object into realm. A managed object from another realm whose d differs
     * throws. One whose path equals this realm's path is returned unchanged. A cached copy is
     * reused. When update is set and a row with the same id exists, that row is rewritten by M1;
     * in every other case G1 builds a new row.
     */
    public static AccountEntity H1(Realm realm, a columnInfo, AccountEntity object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // The realm checks only apply when object is a proxy and RealmObject.n1 is false for it;
        // other objects go straight to the cache lookup.
        if (object instanceof RealmObjectProxy && !RealmObject.n1(object)) {
            final RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.T0().f() != null) {
                final BaseRealm otherRealm = proxy.T0().f();
                if (otherRealm.d != realm.d) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                            " threads cannot be copied into this Realm instance.");
                }
                // Same path means the object already lives in this realm, so it is returned
                // without copying or caching.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext realmContext = BaseRealm.k.get();
        // The cache is checked before any table lookup, so an object met earlier in the same call
        // chain maps to the same result.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (AccountEntity) cachedRealmObject;
        }

        AccountEntity realmObject = null;
        // canUpdate starts as update and is cleared when no row matches, which sends the object to
        // G1 instead of M1.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.F0(AccountEntity.class);
            long pkColumnIndex = columnInfo.e;
            String value = object.b();
            long rowIndex;
            // A null id is looked up with d and a non-null id with e, both on the id column key e.
            if (value == null) {
                rowIndex = table.d(pkColumnIndex);
            } else {
                rowIndex = table.e(pkColumnIndex, value);
            }
            // -1 means no row with this primary key exists
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                // a() is in finally, so it runs even if the p0 constructor or the cache put throws
                // after g was called.
                try {
                    realmContext.g(realm, table.r(rowIndex), columnInfo, false, Collections.emptyList());
                    realmObject = new p0();
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    realmContext.a();
                }
            }
        }

        // G1 gets the original update flag even when the lookup cleared canUpdate, so nested
        // copies made by G1 still see it.
        return (canUpdate) ? M1(realm, columnInfo, realmObject, object, cache, flags) : G1(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row for newObject. It returns the cached copy if there is one; otherwise it
     * writes the scalar columns, caches the new proxy, and only then fills the token and the two
     * lists.
     */
    public static AccountEntity G1(Realm realm, a columnInfo, AccountEntity newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (AccountEntity) cachedRealmObject;
        }

        Table table = realm.F0(AccountEntity.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.i(columnInfo.e, newObject.b());
        builder.i(columnInfo.f, newObject.c());
        builder.i(columnInfo.g, newObject.f());
        builder.i(columnInfo.h, newObject.t0());
        builder.i(columnInfo.i, newObject.f1());
        // The boolean goes through builder.a, while every string column goes through builder.i.
        builder.a(columnInfo.l, newObject.z());
        builder.i(columnInfo.n, newObject.s0());
        builder.i(columnInfo.o, newObject.i());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        Row row = builder.j();
        // The row from builder.j() is wrapped by L1 so that the setters below can run on the new
        // proxy.
        p0 realmObjectCopy = L1(realm, row);
        cache.put(newObject, realmObjectCopy);

        // Finally add all fields that reference other Realm Objects, either directly or through a list
        TokenModel tokenObj = newObject.Q();
        // A null token is written as null through F1; otherwise the cached copy is used, or the
        // copy that r0.B1 returns.
        if (tokenObj == null) {
            realmObjectCopy.F1(null);
        } else {
            TokenModel cachetokenObj = (TokenModel) cache.get(tokenObj);
            if (cachetokenObj != null) {
                realmObjectCopy.F1(cachetokenObj);
            } else {
                // Nested copies get the caller's update flag here, while M1 always passes true.
                realmObjectCopy.F1(r0.B1(realm, (r0.a) realm.u().d(TokenModel.class), tokenObj, update, cache, flags));
            }
        }

        RealmList<FolderMapper> foldersList = newObject.f0();
        // A null source list leaves the new row's folders list untouched rather than writing an
        // empty one.
        if (foldersList != null) {
            RealmList<FolderMapper> foldersRealmList = realmObjectCopy.f0();
            // clear runs before the items are appended, so the stored list ends up holding exactly
            // the source items in source order.
            foldersRealmList.clear();
            for (int i = 0; i < foldersList.size(); i++) {
                FolderMapper foldersItem = foldersList.get(i);
                FolderMapper cachefoldersItem = (FolderMapper) cache.get(foldersItem);
                if (cachefoldersItem != null) {
                    foldersRealmList.add(cachefoldersItem);
                } else {
                    // Items not already in the cache are handed to p1.H1 with the same cache, so
                    // folders shared between accounts are copied once.
                    foldersRealmList.add(p1.H1(realm, (p1.a) realm.u().d(FolderMapper.class), foldersItem, update, cache, flags));
                }
            }
        }

        RealmList<CalendarModel> calendarsList = newObject.P0();
        if (calendarsList != null) {
            RealmList<CalendarModel> calendarsRealmList = realmObjectCopy.P0();
            calendarsRealmList.clear();
            for (int i = 0; i < calendarsList.size(); i++) {
                CalendarModel calendarsItem = calendarsList.get(i);
                CalendarModel cachecalendarsItem = (CalendarModel) cache.get(calendarsItem);
                if (cachecalendarsItem != null) {
                    calendarsRealmList.add(cachecalendarsItem);
                } else {
                    // Calendars that are not cached are handed to b1.C1 with the same cache and
                    // flags.
                    calendarsRealmList.add(b1.C1(realm, (b1.a) realm.u().d(CalendarModel.class), calendarsItem, update, cache, flags));
                }
            }
        }

        return realmObjectCopy;
    }

    /**
     * Wraps an existing row in a new p0. It calls g on the context before the constructor and a
     * afterwards, using the realm's own column info for AccountEntity.
     */
    public static p0 L1(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext realmContext = BaseRealm.k.get();
        realmContext.g(realm, row, realm.u().d(AccountEntity.class), false, Collections.emptyList());
        p0 obj = new p0();
        realmContext.a();
        return obj;
    }

    /**
     * Rewrites the row that H1 already bound to realmObject. All eleven columns go into one
     * OsObjectBuilder, which builder.m() applies at the end; realmObject's own setters are never
     * called.
     */
    public static AccountEntity M1(Realm realm, a columnInfo, AccountEntity realmObject, AccountEntity newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.F0(AccountEntity.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        // id is written with the same value that was used to find this row.
        builder.i(columnInfo.e, newObject.b());
        builder.i(columnInfo.f, newObject.c());
        builder.i(columnInfo.g, newObject.f());
        builder.i(columnInfo.h, newObject.t0());
        builder.i(columnInfo.i, newObject.f1());

        TokenModel tokenObj = newObject.Q();
        if (tokenObj == null) {
            // A null token goes to builder.f; a non-null one is linked through builder.g.
            builder.f(columnInfo.j);
        } else {
            TokenModel cachetokenObj = (TokenModel) cache.get(tokenObj);
            if (cachetokenObj != null) {
                builder.g(columnInfo.j, cachetokenObj);
            } else {
                // Nested copies always use update mode here, regardless of how H1 was called.
                builder.g(columnInfo.j, r0.B1(realm, (r0.a) realm.u().d(TokenModel.class), tokenObj, true, cache, flags));
            }
        }

        RealmList<FolderMapper> foldersList = newObject.f0();
        if (foldersList != null) {
            RealmList<FolderMapper> foldersManagedCopy = new RealmList<FolderMapper>();
            for (int i = 0; i < foldersList.size(); i++) {
                FolderMapper foldersItem = foldersList.get(i);
                FolderMapper cachefoldersItem = (FolderMapper) cache.get(foldersItem);
                if (cachefoldersItem != null) {
                    foldersManagedCopy.add(cachefoldersItem);
                } else {
                    foldersManagedCopy.add(p1.H1(realm, (p1.a) realm.u().d(FolderMapper.class), foldersItem, true, cache, flags));
                }
            }
            builder.h(columnInfo.k, foldersManagedCopy);
        } else {
            // A null source list is written as an empty list. In G1 a null list is skipped
            // instead, so the stored folders are emptied here.
            builder.h(columnInfo.k, new RealmList<FolderMapper>());
        }

        builder.a(columnInfo.l, newObject.z());

        RealmList<CalendarModel> calendarsList = newObject.P0();
        if (calendarsList != null) {
            RealmList<CalendarModel> calendarsManagedCopy = new RealmList<CalendarModel>();
            for (int i = 0; i < calendarsList.size(); i++) {
                CalendarModel calendarsItem = calendarsList.get(i);
                CalendarModel cachecalendarsItem = (CalendarModel) cache.get(calendarsItem);
                if (cachecalendarsItem != null) {
                    calendarsManagedCopy.add(cachecalendarsItem);
                } else {
                    calendarsManagedCopy.add(b1.C1(realm, (b1.a) realm.u().d(CalendarModel.class), calendarsItem, true, cache, flags));
                }
            }
            builder.h(columnInfo.m, calendarsManagedCopy);
        } else {
            // Same handling for calendars: null becomes an empty list rather than leaving the old
            // entries.
            builder.h(columnInfo.m, new RealmList<CalendarModel>());
        }

        builder.i(columnInfo.n, newObject.s0());
        builder.i(columnInfo.o, newObject.i());

        builder.m();
        // Returns the proxy created in H1, not a new one, so the result is the same object H1 put
        // into the cache.
        return realmObject;
    }

    @Override
    public String toString() {
        // Returns "Invalid object" when RealmObject.r1 is false, before any column is read.
        if (!RealmObject.r1(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmAccountModel = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(b() != null ? b() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(c() != null ? c() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{email:");
        stringBuilder.append(f() != null ? f() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{alias:");
        stringBuilder.append(t0() != null ? t0() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mailboxGuid:");
        stringBuilder.append(f1() != null ? f1() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{token:");
        // Only the type name is printed for a linked token, never its contents.
        stringBuilder.append(Q() != null ? "RealmTokenModel" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{folders:");
        // Lists print as their size only, for example "{folders:RealmList<RealmFolderModel>[2]}"
        // for two folders.
        stringBuilder.append("RealmList<RealmFolderModel>[").append(f0().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isEnableCalendar:");
        stringBuilder.append(z());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{calendars:");
        stringBuilder.append("RealmList<RealmCalendarModel>[").append(P0().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{signature:");
        stringBuilder.append(s0() != null ? s0() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{accountType:");
        stringBuilder.append(i() != null ? i() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Combines the realm path, the table name and the row key, which are the same fields
        // equals compares, so equal proxies hash alike.
        String realmName = m.f().getPath();
        String tableName = m.g().j().o();
        long rowIndex = m.g().P();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the long key into an int: for key 5 the high half is 0 and this adds 5; for key
        // 2^32+1 the halves XOR to 0x100000000, which casts to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || p0.class != o.getClass()) return false;

        p0 aRealmAccountModel = (p0) o;

        BaseRealm realm = m.f();
        BaseRealm otherRealm = aRealmAccountModel.m.f();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        if (realm.I() != otherRealm.I()) return false;
        // Version IDs are compared too, so two proxies for the same row are unequal when their
        // realms are at different versions.
        if (!realm.g_4.getVersionID().equals(otherRealm.g_4.getVersionID())) {
            return false;
        }

        String tableName = m.g().j().o();
        String otherTableName = aRealmAccountModel.m.g().j().o();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row key is compared last, after the realm and table checks have passed.
        if (m.g().P() != aRealmAccountModel.m.g().P()) return false;

        return true;
    }
}
