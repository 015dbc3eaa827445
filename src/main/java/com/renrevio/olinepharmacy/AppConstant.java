/*
 * Holds static endpoint addresses for the backend API.
 */
package com.renrevio.olinepharmacy;

public class AppConstant {
    private static String Base_url = "https://pharmacy-backend.example/api/";
    /**
     * Joined once at class load, so later changes to Base_url leave it unchanged.
     */
    public static String SubmitUrl = Base_url+"PharmacyMasterData";

}
