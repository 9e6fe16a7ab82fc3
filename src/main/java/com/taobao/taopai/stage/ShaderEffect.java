/*
 * Base for effects from which one owning element creates native instances. onAttach sets the owner
 * and fails if one is already set. newInstance and onDetach throw unless called by that same
 * owner. invalidate notifies the owner only while one is attached.
 */
package com.taobao.taopai.stage;

public abstract class ShaderEffect
{
    private ShaderEffectElement owner;

    protected abstract long doCreate() throws Exception;

    protected ShaderEffectElement getOwner() {
        return owner;
    }

    protected final void invalidate() {
        if (null != owner) {
            owner.onShaderEffectChanged(this);
        }
    }

    protected final long newInstance(ShaderEffectElement owner) throws Exception {
        if (this.owner != owner) {
            throw new IllegalArgumentException("not owned by " + owner);
        }

        return doCreate();
    }

    protected final void onAttach(ShaderEffectElement owner) {
        if (null != this.owner) {
            throw new IllegalStateException("already owned by " + this.owner);
        }

        this.owner = owner;
    }

    protected final void onDetach(ShaderEffectElement owner) {
        if (this.owner != owner) {
            throw new IllegalArgumentException("not owned by " + owner);
        }

        this.owner = null;
    }
}
