/*
 * Plain data holders with getters and setters: CurrentUserAuth carries a role number, and
 * PersonalPrivacy carries a setting code, its open status and a display name. No values are
 * checked, and unset fields stay at 0 or null.
 */
package com.elnoren.mobile.main;

/**
 * 个人中心用到的数据：当前用户的管理权限和隐私设置项。
 */
public class Model {

    /** 当前用户的管理权限；role 为 1 时可以禁言他人 */
    public static class CurrentUserAuth {
        private int role;

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }
    }

    /** 一项隐私设置：code 为设置项（16 为动态），status 为 1 时开放 */
    public static class PersonalPrivacy {
        /**
         * code is a long, so setting codes beyond the int range still fit.
         */
        private long code;
        private int status;
        private String name;

        public long getCode() {
            return code;
        }

        public void setCode(long code) {
            this.code = code;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
