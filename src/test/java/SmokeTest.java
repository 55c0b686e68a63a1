import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test public void app() { assertEquals("Catalog", org.robolectric.RuntimeEnvironment.getApplication().getString(jp.telvedex.catalog.R.string.app_name)); }
}
