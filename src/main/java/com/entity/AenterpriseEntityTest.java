package com.entity;

/**
 * The company list as AenterpriseTest reads it: the same shape as EnterproseEntity.
 */
public class AenterpriseEntityTest extends EnterproseEntity {
}
