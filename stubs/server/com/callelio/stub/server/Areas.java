// Part of the stand-in for the app's backend server (/weshop/index.php), which can't be had.
package com.callelio.stub.server;

/** Registers the endpoints of every area (each register() also sets up that area's starting state). */
final class Areas {
    private Areas() {
    }

    static void registerAll() {
        ShopRoutes.register();
        UpdateRoutes.register();
        ItemRoutes.register();
        CommissionRoutes.register();
        HisShopRoutes.register();
        CollectRoutes.register();
        PageRoutes.register();
        OrderRoutes.register();
        IncomeRoutes.register();
        SupplyRoutes.register();
        RetailRoutes.register();
    }
}
