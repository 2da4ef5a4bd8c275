/*
 * Stand-in backend: what the servers know about people. A few accounts are seeded, each in a unit,
 * so that a user can log in; the parts keep the rest of what the app sends in their own handlers.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class Store {

    public static final class Unit {
        public final int fid;
        public final String name;

        Unit(int fid, String name) {
            this.fid = fid;
            this.name = name;
        }
    }

    public static final class User {
        public final int puid;
        public final String account;
        public String password;
        public String name;
        public String phone;
        public String email = "";
        public int sex = 1;
        public final Unit unit;

        User(int puid, String account, String password, String name, String phone, Unit unit) {
            this.puid = puid;
            this.account = account;
            this.password = password;
            this.name = name;
            this.phone = phone;
            this.unit = unit;
        }
    }

    public static final Map<Integer, Unit> UNITS = new LinkedHashMap<>();
    public static final Map<Integer, User> USERS = new LinkedHashMap<>();
    /** Ids for whatever the parts create. */
    public static final AtomicInteger IDS = new AtomicInteger(5000);

    static {
        Unit school = new Unit(100, "示例大学");
        Unit library = new Unit(200, "示例图书馆");
        UNITS.put(school.fid, school);
        UNITS.put(library.fid, library);
        add(new User(1001, "zhangsan", "123456", "张三", "13800000001", school));
        add(new User(1002, "lisi", "123456", "李四", "13800000002", school));
        add(new User(1003, "wangwu", "123456", "王五", "13800000003", library));
        add(new User(1004, "zhaoliu", "123456", "赵六", "13800000004", school));
    }

    private Store() {
    }

    private static void add(User u) {
        USERS.put(u.puid, u);
    }

    public static User byAccount(String account) {
        for (User u : USERS.values()) {
            if (u.account.equals(account) || u.phone.equals(account)) {
                return u;
            }
        }
        return null;
    }
}
