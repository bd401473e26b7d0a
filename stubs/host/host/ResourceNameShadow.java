// Host stand-in (not app code): devices resolve getIdentifier("@drawable/play", null, pkg) by
// skipping the leading '@'; Robolectric 4.18.1's resource-name parser does not, and answers 0. This
// shadow drops the '@' before Robolectric's own lookup.
package host;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

@Implements(value = AssetManager.class, minSdk = 34, isInAndroidSdk = false)
public class ResourceNameShadow extends ShadowArscAssetManager14 {

    @Implementation(minSdk = 34)
    protected static int nativeGetResourceIdentifier(long ptr, String name, String defType, String defPackage) {
        return ShadowArscAssetManager14.nativeGetResourceIdentifier(ptr,
                name.startsWith("@") ? name.substring(1) : name, defType, defPackage);
    }
}
