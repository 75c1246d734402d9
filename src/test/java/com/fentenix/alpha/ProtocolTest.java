/*
 * Checks the rules beneath the jobs: both private key encodings must sign an order,
 * Response.decodeJson must return null for answers it cannot read while still keeping an error
 * code, and the account cache must hold one entry per user id after its instance is rebuilt.
 */
package com.fentenix.alpha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fentenix.alpha.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.alpha.interfaces.network.framwork.Response;
import com.fentenix.alpha.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.alpha.interfaces.network.protocol.schemas.User_Schema;
import com.fentenix.alpha.sdk.main.FenteNixOrderUtils;

import java.security.KeyPair;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The rules under the jobs: keys, answers from the server, the account cache. */
public class ProtocolTest extends SdkHost {

    @Test
    public void bothPrivateKeyFormsSignTheOrder() throws Exception {
        KeyPair key = newKey();
        byte[] pkcs8 = key.getPrivate().getEncoded();
        // PKCS#8 wraps the PKCS#1 key in an OCTET STRING after the algorithm identifier
        byte[] pkcs1 = Arrays.copyOfRange(pkcs8, 26, pkcs8.length);
        // Both encodings must yield transdata that the matching public key verifies.
        for (byte[] der : new byte[][] {pkcs8, pkcs1}) {
            String transdata = order().getTransdata(base64(der));
            assertTrue(FenteNixOrderUtils.checkPayResult(transdata, base64(key.getPublic().getEncoded())));
        }
        // A key cut to 40 bytes cannot be read, so getTransdata returns an empty string.
        assertEquals("", order().getTransdata(base64(Arrays.copyOf(pkcs1, 40))));
    }

    @Test
    public void unreadableAnswersDecodeToNull() throws Exception {
        assertNull(Response.decodeJson(QueryRsp.class, null));
        // No Header, a Header that is not an object, a Header without RetCode, and a ResrcList
        // holding a number all decode to null.
        for (String json : new String[] {"{}", "{\"Header\":\"x\"}", "{\"Header\":{\"ErrMsg\":\"\"}}",
                "{\"Header\":{\"RetCode\":0},\"Body\":{\"ResrcList\":[1]}}"}) {
            assertNull(json, Response.decodeJson(QueryRsp.class, new JSONObject(json)));
        }
        // A non-zero RetCode still decodes, and both the header code and the order's PayType are
        // kept.
        QueryRsp rsp = (QueryRsp) Response.decodeJson(QueryRsp.class, new JSONObject(
                "{\"Header\":{\"RetCode\":6903,\"ErrMsg\":\"m\"},\"Body\":{\"OrderInfo\":{\"PayType\":4}}}"));
        assertEquals(6903, rsp.getmHeader().RetCode);
        assertEquals(4, rsp.getOrderInfo().PayType);
    }

    /**
     * Fills a user through readFrom, the same way a server answer fills it.
     */
    private static User_Schema user(String id, String token) throws Exception {
        User_Schema user = new User_Schema();
        user.readFrom(new JSONObject().put("UserID", id).put("Token", token));
        return user;
    }

    @Test
    public void accountCacheKeepsOneEntryPerUserIdAcrossRestarts() throws Exception {
        AccountCacheHelper cache = AccountCacheHelper.getInstance();
        // destroy followed by getInstance gives a new instance that has to reload the stored
        // accounts, as after a restart.
        cache.destroy();
        cache = AccountCacheHelper.getInstance();
        cache.addOrUpdateAccount(host, user("a", "t1"));
        cache.addOrUpdateAccount(host, user("b", "t2"));
        // Adding a again keeps one entry per id: token t3 replaces t1, and the updated entry ends
        // up after b.
        cache.addOrUpdateAccount(host, user("a", "t3"));
        cache.destroy();
        List<User_Schema> accounts = AccountCacheHelper.getInstance().getAcccountList(host);
        assertEquals(2, accounts.size());
        assertEquals("b t2", accounts.get(0).userID + " " + accounts.get(0).token);
        assertEquals("a t3", accounts.get(1).userID + " " + accounts.get(1).token);
    }
}
