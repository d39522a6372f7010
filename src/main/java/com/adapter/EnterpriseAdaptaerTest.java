package com.adapter;

import android.content.Context;

import com.entity.EnterproseEntity;

import java.util.List;

/**
 * The company rows of AenterpriseTest: the same rows as EnterprisesAdapter.
 */
public class EnterpriseAdaptaerTest extends EnterprisesAdapter {

    public EnterpriseAdaptaerTest(Context context, List<EnterproseEntity.ListEntity> list) {
        super(context, list);
    }
}
