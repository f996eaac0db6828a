/*
 * Checks CustInfo's setters and checkTelNo, which throw an exception whose message is a two-digit
 * code when a value is missing, too long or malformed, and which store names without spaces and
 * phones without dashes.
 */
package elvolio.biz.common.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class CustInfoTest {

	private final CustInfo cust = new CustInfo();

	private static void assertCode(String code, Executable setter) {
		assertEquals(code, assertThrows(Exception.class, setter).getMessage());
	}

	@Test
	void nameAndIdMustBeGivenAndFitTheirBytes() throws Exception {
		assertCode("02", () -> cust.setCustnameKo(""));
		// 31 ASCII characters, hence 31 bytes, is refused as too long with 05.
		assertCode("05", () -> cust.setCustnameKo("abcdefghijklmnopqrstuvwxyz12345"));
		assertCode("01", () -> cust.setCustID(null));
		assertCode("04", () -> cust.setCustID("123456789012345678901"));
		cust.setCustnameKo("Hong Gil Dong");
		// Spaces are dropped from the stored name.
		assertEquals("HongGilDong", cust.getCustnameKo());
	}

	@Test
	void phonesTakeDigitsAndDashesOnly() throws Exception {
		assertCode("26", () -> cust.setHomeTel("02-12a4"));
		assertCode("27", () -> cust.setMobileTel("010-CALL-ME"));
		// This number has only digits and dashes yet is refused as too long with 07.
		assertCode("07", () -> cust.setMobileTel("010-1234-56789"));
		cust.setOfficeTel("02-123-4567");
		assertEquals("021234567", cust.getOfficeTel());
	}

	@Test
	void aCustomerNeedsOnePhone() throws Exception {
		cust.setHomeTel("");
		cust.setOfficeTel(null);
		// Empty and null both count as no phone, so with none usable checkTelNo fails with 03.
		assertCode("03", cust::checkTelNo);
		cust.setMobileTel("010-1234-5678");
		// One phone is enough; this call must not throw.
		cust.checkTelNo();
	}
}
