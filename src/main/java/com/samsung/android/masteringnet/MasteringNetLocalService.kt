/*
 * Declares the local service type that MasteringNetClient's service proxy binds to.
 */
package com.samsung.android.masteringnet

import com.samsung.android.sum.core.service.LocalService

class MasteringNetLocalService : LocalService()
