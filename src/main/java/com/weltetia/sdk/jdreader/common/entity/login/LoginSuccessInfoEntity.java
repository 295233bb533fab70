/*
 * Reply after a successful login, with a String code and nested data holding the borrow switch
 * state.
 */
package com.weltetia.sdk.jdreader.common.entity.login;

/**
 * 登录成功后（afterLoginSuccess）服务器返回的设置。
 */
public class LoginSuccessInfoEntity {

    private String code;
    private AfterLoginSuccessBean data;

    public String getCode() {
        return code;
    }

    public AfterLoginSuccessBean getData() {
        return data;
    }

    /**
     * getBorrowStatus returns null unless borrowStatus was filled, so check it before reading
     * userBorrowStatus.
     */
    public static class AfterLoginSuccessBean {

        private BorrowStatusBean borrowStatus;

        public BorrowStatusBean getBorrowStatus() {
            return borrowStatus;
        }

        /** 借阅开关：userBorrowStatus 为 0 时已打开 */
        public static class BorrowStatusBean {
            /**
             * An int defaulting to 0, so a BorrowStatusBean whose value was never set reads as
             * opened under the rule above.
             */
            private int userBorrowStatus;

            public int getUserBorrowStatus() {
                return userBorrowStatus;
            }

            public void setUserBorrowStatus(int userBorrowStatus) {
                this.userBorrowStatus = userBorrowStatus;
            }
        }
    }
}
