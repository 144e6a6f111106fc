package com.lantavo.driver.navigation;

public class PasswordValidator {

    /**
     * 6 to 20 characters with at least one letter and one digit.
     */
    public static boolean isValid(String password) {
        return password != null && password.matches("(?=.*[A-Za-z])(?=.*\\d).{6,20}");
    }
}
